/*
 * Plays a live AAC radio stream through a MultiPlayer, shows the current song name and keeps
 * STREAM_MUSIC, a volume slider and a mute icon in step. The aacMp3Player field doubles as the
 * play state: pararRadio always leaves it null and inicializarRadio sets it, and the play/stop
 * button, onResume and onPause read it to show or cancel the single status-bar notification.
 * onCreate must run setarIconeStatusBar before any lifecycle callback or toggle touches
 * notificationManager or notification, and must store the slider with setVolumeBar before a volume
 * key or mute tap uses volumeBar. A Handler re-posts the song-name refresh every 30 seconds, and
 * each lifecycle method removes the pending post before adding one, so only one is queued at a
 * time.
 */
package br.com.syneza;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.spoledge.aacdecoder.MultiPlayer;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SyneZa extends Activity{
    
    /**
     * Non-null only between inicializarRadio and the next pararRadio, so a null check is how the
     * class tells stopped from playing.
     */
    private MultiPlayer aacMp3Player;
    
  private static final int NOTIFICATION_EX = 1; //CONSTANTE QUE IRA MAPEAR NOSSA NOTIFICAÇÃO
  private NotificationManager notificationManager; //OBJETO RESPONSÁVEL POR GERENCIAR TODAS AS NOTIFICAÇÕES    
  private Notification notification;
  
    protected TextView musicaNome;
    protected ImageButton Site;
    protected ImageButton setebr;
    protected ImageButton twitter;
    protected ImageButton contato;
    protected ImageButton instagram;
    protected ImageButton facebook;
    protected ImageButton atividade;
    protected ImageButton fitter;
    protected TextView sitedaradio;
    protected ImageView imagemvolume;
    protected String nomeMusica = null;
    
    protected Handler hand = new Handler();

    /**
     * Re-posts itself after each run, so one post in onCreate or a lifecycle method starts an
     * endless 30-second cycle until onDestroy removes it.
     */
    protected Runnable updateNameMusic = new Runnable() {

    public void run() {
        
        // On failure nomearMusica returns the exception message, so the label can show error text
        // or become empty.
        nomeMusica = nomearMusica("http://agency.example/radio/musicanoar.xml");
        musicaNome.setText(nomeMusica);

        hand.postDelayed(this, 30000);
    }

    };
  
  
    protected OnClickListener instagramListener = new OnClickListener(){
    public void onClick(View v) {
    Uri uri = Uri.parse("http://www.instagram.com/exampleradio#");
    Intent it = new Intent(Intent.ACTION_VIEW,uri);
    startActivity(it);
    }
};
    
    protected OnClickListener facebookListener = new OnClickListener(){
    public void onClick(View v) {
    Uri uri = Uri.parse("http://www.facebook.com/exampleradio");
    Intent it = new Intent(Intent.ACTION_VIEW,uri);
    startActivity(it);
    }
};
    
    protected OnClickListener SiteListener = new OnClickListener(){
    public void onClick(View v) {
    Uri uri = Uri.parse("http://www.radio.example/");
    Intent it = new Intent(Intent.ACTION_VIEW,uri);
    startActivity(it);
    }
};
    
    protected OnClickListener twitterListener = new OnClickListener(){
    public void onClick(View v) {
    Uri uri = Uri.parse("http://www.twitter.com/exampleradio");
    Intent it = new Intent(Intent.ACTION_VIEW,uri);
    startActivity(it);
    }
};
    
    protected OnClickListener setebrListener = new OnClickListener(){
    public void onClick(View v) {
    Uri uri = Uri.parse("http://www.agency.example");
    Intent it = new Intent(Intent.ACTION_VIEW,uri);
    startActivity(it);
    }
};
    
    
       protected OnClickListener fitterListener = new OnClickListener(){
    public void onClick(View v) {
    Uri uri = Uri.parse("http://www.partner.example");
    Intent it = new Intent(Intent.ACTION_VIEW,uri);
    startActivity(it);
    }
};
    
        protected OnClickListener sitedaradioListener = new OnClickListener(){
    public void onClick(View v) {
    Uri uri = Uri.parse("http://www.radio.example");
    Intent it = new Intent(Intent.ACTION_VIEW, uri);
    startActivity(it);
    }
};
    
    /**
     * Toggles mute by reading the real stream volume rather than the icon, so a volume already at
     * 0 from the slider or keys counts as muted.
     */
    protected OnClickListener imagemvolumeListener = new OnClickListener(){
    public void onClick(View v) {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    
    int volumeAtual = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

    if(volumeAtual != 0){ 
      
     audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
     // Saves the slider position before it is zeroed, e.g. volume 7 becomes 0 on the stream and 7
     // is kept here for the next tap.
     volumeAtualDepoisParado = volumeBar.getProgress();
     Toast.makeText(context, "Mudo", Toast.LENGTH_SHORT).show();
     // Setting the slider to 0 fires its listener, which writes 0 to the stream again and sets the
     // muted icon; the next line sets the same icon.
     volumeBar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
     imagemvolume.setImageResource(R.drawable.audiomudo);

          
    } else {
        // setProgress fires the seek bar listener, which writes this value back to STREAM_MUSIC
        // and refreshes the icon. Unmuting depends on that listener; when the slider already holds
        // the value it doesn't fire, so the icon is set from the volume itself.
        volumeBar.setProgress(volumeAtualDepoisParado);
        verificarSeVolumeMudo();
    }
   
}
};
    
    /**
     * Holds the slider value saved at the last mute; until the first mute it is 0, so unmuting
     * then leaves the volume at 0.
     */
    int volumeAtualDepoisParado;
  

    Dialog dialog;

    SeekBar volumeBar;
    /**
     * Captures the activity so the anonymous listeners can build the Dialog and Toast with it.
     */
    final Context context = this;
    protected OnClickListener contatoListener = new OnClickListener() {

    public void onClick(View v) {
     // A new Dialog is built on each tap and replaces the reference, so the close button below
     // dismisses only the latest one.
     dialog = new Dialog(context);

    //Sem titulo
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  dialog.setContentView(R.layout.popup_layout);

    // Cancelar o popup ao clicar fora do popup
	  dialog.setCanceledOnTouchOutside(true);

	  //Exibir o popup
	  dialog.show();

	  // Looked up on the dialog, not the activity, because the close button lives in the popup
	  // layout set just above.
	  ImageButton fechar = (ImageButton) dialog.findViewById(R.id.fechar);
	  fechar.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
		
			}
		});
	
	
    }

    };
    
    
    protected OnClickListener atividadeListener = new OnClickListener() {
        

    
    @Override
    public void onClick(View v) {
        
        // Playing: stop and show the play icon and drop the notification. Stopped: start a fresh
        // stream, show the notification and the stop icon.
        if(aacMp3Player != null){
            pararRadio();
            atividade.setImageResource(R.drawable.bot_play);
            notification.icon = R.drawable.ic_tab_play_unselected;
            notificationManager.cancel(NOTIFICATION_EX);
                    
                    
        }else {
            // pararRadio is a no-op here since the player is already null; inicializarRadio also
            // calls it before starting.
            pararRadio();
            inicializarRadio();
            notificationManager.notify(NOTIFICATION_EX, notification);
            atividade.setImageResource(R.drawable.bot_stop);
            
        }
    }
    
    };

    
    
     
    

     /**
      * Builds the one notification the class reuses and posts it at once, so after onCreate it
      * shows while the stream starts. It also sets notificationManager, which the other methods
      * use without a null check.
      */
     public void setarIconeStatusBar(){

     notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

     int icon = R.drawable.ic_tab_play_unselected;

     CharSequence tickerText = "Tocando";

     long when = System.currentTimeMillis();

     notification = new Notification(icon, tickerText, when);

     //CRIANDO A NOTIFICAÇÃO
     Context context = getApplicationContext();
     CharSequence contentTitle = "Web Radio";
     CharSequence contentText = "A rádio está tocando!";

     //INTENT QUE SERA LANÇADA QUANDO O USUARIO CLICAR NA BARRA DE STATUS
       // Request code 0 and flags 0, so tapping the notification sends the intent field.
       PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

       notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

       //DEFININDO A NOTIFICAÇÃO
       notificationManager.notify(NOTIFICATION_EX, notification);

     }

    /**
     * Names the service by its class name as action and restricts it to this package; the same
     * intent starts and stops the service and backs the notification tap.
     */
    Intent intent = new Intent(SyneZaService.class.getName()).setPackage("br.com.syneza");

    public void onCreate(Bundle savedInstanceState){
	
        this.requestWindowFeature(Window.FEATURE_LEFT_ICON);    
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.main);
        // The service is started before playback so it runs alongside the activity; onDestroy
        // stops it with the same intent.
        startService(intent);      
        this.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.icone);
        
        final AudioManager audio = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    	int volumemaximo = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	int volumeatual = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        
        
        

    	// The first song name is fetched right away; the Handler only refreshes it after 30
    	// seconds.
    	nomeMusica = nomearMusica("http://agency.example/radio/musicanoar.xml");
        musicaNome = (TextView) findViewById(R.id.musica_nome);
        musicaNome.setText(nomeMusica);
                
        inicializarRadio();

        
        atividade =(ImageButton) findViewById(R.id.atividade);
        atividade.setOnClickListener(atividadeListener);
        atividade.setBackgroundColor(Color.TRANSPARENT);
        atividade.setImageResource(R.drawable.bot_stop);
        
        Site = (ImageButton) findViewById(R.id.Site);
        Site.setBackgroundColor(Color.TRANSPARENT);
        Site.setOnClickListener(SiteListener);
        
        instagram = (ImageButton) findViewById(R.id.instagram);
        instagram.setBackgroundColor(Color.TRANSPARENT);
        instagram.setOnClickListener(instagramListener);
        
        setebr = (ImageButton) findViewById(R.id.setebr);
        setebr.setBackgroundColor(Color.TRANSPARENT);
        setebr.setOnClickListener(setebrListener);
        
        facebook = (ImageButton) findViewById(R.id.facebook);
        facebook.setBackgroundColor(Color.TRANSPARENT);
        facebook.setOnClickListener(facebookListener);
        
        sitedaradio = (TextView) findViewById(R.id.siteradio);
        sitedaradio.setOnClickListener(sitedaradioListener);
        
        imagemvolume = (ImageView) findViewById(R.id.imagemvolume);
        imagemvolume.setOnClickListener(imagemvolumeListener);
        // Called after imagemvolume is found, since the method sets that view's image.
        verificarSeVolumeMudo();
        
        
        // Makes the hardware volume keys target STREAM_MUSIC, the same stream the slider and mute
        // icon work on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
    	final SeekBar volume = (SeekBar) findViewById(R.id.volume);

    	// Slider range equals the stream's range, so progress maps one to one onto volume steps,
    	// e.g. max 15 gives positions 0 to 15.
    	volume.setMax(volumemaximo);
    	// Set before the change listener is attached below, so this first setProgress does not
    	// write the volume back.
    	volume.setProgress(volumeatual);
        
        //agenda a atualização periódica do nome da musica
        hand.removeCallbacks(updateNameMusic);
        hand.postDelayed(updateNameMusic, 30000);
        
        // Stored in the field so onKeyDown and the mute listener can move the same slider.
        setVolumeBar(volume);
        
        setarIconeStatusBar();
        
        
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
    // Runs for both drags and setProgress calls from code, writing the slider value to
    // STREAM_MUSIC and refreshing the mute icon each time.
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume.getProgress(), 0);
    verificarSeVolumeMudo();
    }
    public void onStartTrackingTouch(SeekBar seekBar) {}
    public void onStopTrackingTouch(SeekBar seekBar) {}
});
    }
    
    /**
     * Volume keys change STREAM_MUSIC, the stream chosen by setVolumeControlStream, here, so the
     * slider shows the new volume. Every key is consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
   AudioManager audio = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    
    if( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ){          
                            
          audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
          volumeBar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        
    }else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){ 
        
          audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
          volumeBar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        
    } else {
       if(keyCode == KeyEvent.KEYCODE_BACK) {
           // Back sends the task to the background instead of finishing, so the activity and its
           // stream keep running.
           moveTaskToBack(true);
       }
   }
   return true;
    }
    
    
    /**
     * Picks the icon only from the stream volume: any value above 0 shows the audio image, 0 shows
     * the muted one.
     */
    public void verificarSeVolumeMudo(){

        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volumeAtual = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if(volumeAtual != 0) {
            imagemvolume.setImageResource(R.drawable.audio);
        }else{
            imagemvolume.setImageResource(R.drawable.audiomudo);
        }
            
        
        
    }
    
    public void setVolumeBar(SeekBar seekBar){
        this.volumeBar = seekBar;
    }
    
    @Override
    public void onStart() {
    	super.onStart();        
        //Atualiza o nome da música a cada 30 segundos
    	hand.removeCallbacks(updateNameMusic);
        hand.postDelayed(updateNameMusic, 30000);
    }
    
    @Override
    public void onRestart() {
    	super.onRestart();        
        //Atualiza o nome da música a cada 30 segundos
    	hand.removeCallbacks(updateNameMusic);
        hand.postDelayed(updateNameMusic, 30000);
    }
    
    @Override
    public void onStop() {
	   super.onStop();
       // The notification is cancelled only when the activity is really ending; a plain stop keeps
       // it.
       if(this.isFinishing()) {
		   
		   notificationManager.cancel(NOTIFICATION_EX);
		   
	   }
       hand.removeCallbacks(updateNameMusic);
       // The refresh is re-posted even while stopped, so song updates continue in the background
       // until onDestroy removes them.
       hand.postDelayed(updateNameMusic, 30000);
    }
   
    @Override
	public void onResume(){
	   super.onResume();
	   // Brings the notification in line with the play state, since the player can have been
	   // stopped while the activity was away.
	   if(aacMp3Player == null) {
		   notificationManager.cancel(NOTIFICATION_EX);
	   }else {
		   notificationManager.notify(NOTIFICATION_EX, notification); 
		   
	   }
	   hand.removeCallbacks(updateNameMusic);
       hand.postDelayed(updateNameMusic, 30000);       
	   
    }
   
    
    @Override
	public void onPause() {
		super.onPause();		
		if(aacMp3Player == null) {
		   notificationManager.cancel(NOTIFICATION_EX);
	   }else {
		   notificationManager.notify(NOTIFICATION_EX, notification);
	   }
		hand.removeCallbacks(updateNameMusic);
        hand.postDelayed(updateNameMusic, 30000);		
	}
    
    
    @Override
    public void onDestroy() {
        // Playback and the song updates stop before the service and the superclass are torn down.
        pararRadio();
        hand.removeCallbacks(updateNameMusic);
        stopService(intent);        
        super.onDestroy();
    }
    
    /**
     * Stops any current player first, so at most one stream plays; a failure is logged at SEVERE
     * and not rethrown, and the button icon is left as it was.
     */
    protected void inicializarRadio() {
        try {
            pararRadio();       
            aacMp3Player = new MultiPlayer();
            aacMp3Player.playAsync("http://stream.agency.example:10102/live.aac");
        }
        catch (Exception ex) {
            Logger.getLogger(SyneZa.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Safe to call when nothing plays; it always ends with the field null.
     */
    public void pararRadio() {
        
        if(aacMp3Player != null) 
          aacMp3Player.stop(); 
        
        aacMp3Player = null;
    
    }
    
    /**
     * Delegates parsing of the document at the given address to MusicaHandler; any exception turns
     * into its message, so callers always get a string or null and never an exception.
     */
    protected String nomearMusica(String endDocumento){
        
    	String nome = null;    	
        
        try {
            
            MusicaHandler musicHandler = new MusicaHandler();
            nome = musicHandler.mudarNomeMusica(endDocumento);
        }
        catch (Exception e) {nome = e.getMessage(); }   
        
            return nome;
          
    }
}
