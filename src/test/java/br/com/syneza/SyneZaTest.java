/*
 * Drives SplashTP and SyneZa under Robolectric against a StationServer that is started before each
 * test and stopped after it. The server serves a temporary now-playing file and the stub audio,
 * and the JVM's HTTP proxy points at it. Outcomes are read through shadows: shown drawables, the
 * music stream volume, the notification with id 1, started and stopped intents, and the server's
 * listener count. That count is polled because the stream opens and closes on other threads. Since
 * the server reads the song file on each request, a test can rewrite it mid-run.
 */
package br.com.syneza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class SyneZaTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private File document;
    private StationServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void startStation() throws Exception {
        document = song("Artist - Song");
        server = new StationServer(document, new File("stubs/live.aac"));
        server.proxyHere();
    }

    @After
    public void stopStation() {
        server.stop();
    }

    /**
     * Always the same path, so the first call creates the document and later calls replace what
     * the server sends on its next request.
     */
    private File song(String name) throws Exception {
        File file = new File(folder.getRoot(), "musicanoar.xml");
        Files.writeString(file.toPath(), "<musicanoar><musica>" + name + "</musica></musicanoar>");
        return file;
    }

    /**
     * Advances the main looper's clock, running every delayed task that falls due, such as the
     * splash's start or the player's song refresh.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Polls up to 100 times at 50 ms intervals, about 5 s in all, then asserts on the last count.
     */
    private void awaitListeners(int expected) throws InterruptedException {
        for (int i = 0; i < 100 && server.listeners() != expected; i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, server.listeners());
    }

    private static int shownImage(SyneZa player, int id) {
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static TextView text(SyneZa player, int id) {
        return (TextView) player.findViewById(id);
    }

    private static SeekBar volumeBar(SyneZa player) {
        return (SeekBar) player.findViewById(R.id.volume);
    }

    /**
     * Null means no notification is showing, which the tests take to mean it was cancelled or
     * never posted.
     */
    private Notification posted() {
        return shadowOf(notifications).getNotification(1);
    }

    @Test
    public void launchShowsSplashThenOpensPlayer() {
        // A splash that is finished and destroyed before its 3 s delay must start nothing once the
        // delay has passed.
        ActivityController<SplashTP> left = Robolectric.buildActivity(SplashTP.class).setup();
        left.get().finish();
        left.pause().stop().destroy();
        idle(3);
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        // A live splash starts nothing at once; after 3 s it starts SyneZa and finishes itself.
        SplashTP splash = Robolectric.setupActivity(SplashTP.class);
        assertNotNull(splash.findViewById(R.id.LinearLayout01));
        assertNull(shadowOf(splash).getNextStartedActivity());

        idle(3);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SyneZa.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashFinishesAtOnceWhenTheAppIsAlreadyOpen() {
        // A task based on the splash that already holds two activities stands for an app that is
        // already open, so the splash must finish at once and never start the player.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, SplashTP.class);
        task.numActivities = 2;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        SplashTP splash = Robolectric.setupActivity(SplashTP.class);
        assertTrue(splash.isFinishing());
        idle(3);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void playerOpensPlayingTheStation() throws Exception {
        SyneZa player = Robolectric.setupActivity(SyneZa.class);

        // The name is already shown when setup returns, while the stream connection has to be
        // awaited.
        assertEquals("Artist - Song", text(player, R.id.musica_nome).getText().toString());
        awaitListeners(1);
        assertEquals(R.drawable.bot_stop, shownImage(player, R.id.atividade));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volumeBar(player).getMax());
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), volumeBar(player).getProgress());
        assertEquals("Tocando", posted().tickerText.toString());
        // The tap intent must resolve to SyneZa. The service is started by an action equal to its
        // class name, so the manifest must map that action to SyneZaService.
        Intent tap = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(SyneZa.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        Intent service = shadowOf(player).getNextStartedService();
        assertEquals(SyneZaService.class.getName(), service.getAction());
        assertEquals(SyneZaService.class.getName(),
                app.getPackageManager().resolveService(service, 0).serviceInfo.name);
    }

    @Test
    public void playStopButtonStopsAndRestartsTheStream() throws Exception {
        SyneZa player = Robolectric.setupActivity(SyneZa.class);
        awaitListeners(1);

        // One button toggles: the first click closes the stream, shows play and cancels the
        // notification; the second click undoes all three.
        player.findViewById(R.id.atividade).performClick();
        awaitListeners(0);
        assertEquals(R.drawable.bot_play, shownImage(player, R.id.atividade));
        assertNull(posted());

        player.findViewById(R.id.atividade).performClick();
        awaitListeners(1);
        assertEquals(R.drawable.bot_stop, shownImage(player, R.id.atividade));
        assertNotNull(posted());
    }

    @Test
    public void songIsReadAgainEveryThirtySecondsAndFailuresShowTheirMessage() throws Exception {
        SyneZa player = Robolectric.setupActivity(SyneZa.class);
        song("Other - Tune");
        // The refresh runs every 30 s of looper time, so at 29 s the old name still stands. After
        // the file is deleted the server answers 404, and the field then shows the failure's
        // message, which is the document's URL.
        idle(29);
        assertEquals("Artist - Song", text(player, R.id.musica_nome).getText().toString());
        idle(1);
        assertEquals("Other - Tune", text(player, R.id.musica_nome).getText().toString());

        document.delete();
        idle(30);
        assertEquals("http://agency.example/radio/musicanoar.xml",
                text(player, R.id.musica_nome).getText().toString());
    }

    @Test
    public void volumeBarSetsTheMusicVolumeAndTheSpeakerIcon() {
        SyneZa player = Robolectric.setupActivity(SyneZa.class);

        // setProgress from code still calls the bar's listener, which must apply the level to the
        // stream; level 0 shows the muted icon.
        volumeBar(player).setProgress(0);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.audiomudo, shownImage(player, R.id.imagemvolume));

        volumeBar(player).setProgress(4);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.audio, shownImage(player, R.id.imagemvolume));
    }

    @Test
    public void speakerIconMutesAndBringsTheVolumeBack() {
        SyneZa player = Robolectric.setupActivity(SyneZa.class);
        volumeBar(player).setProgress(7);

        // The first tap mutes, moves the bar to 0 and shows a toast; the second tap restores the
        // level from before muting, 7 here, to both the bar and the stream.
        player.findViewById(R.id.imagemvolume).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, volumeBar(player).getProgress());
        assertEquals("Mudo", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.audiomudo, shownImage(player, R.id.imagemvolume));

        player.findViewById(R.id.imagemvolume).performClick();
        assertEquals(7, volumeBar(player).getProgress());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.audio, shownImage(player, R.id.imagemvolume));
    }

    private static boolean key(SyneZa player, int code) {
        return player.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void keysFollowVolumeGoBackgroundOrAreConsumed() throws Exception {
        SyneZa player = Robolectric.setupActivity(SyneZa.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // The volume keys move the stream one step, from 3 to 4 and back, and the bar follows.
        // Back is consumed without finishing the player and leaves one listener connected; any
        // other key, A here, is consumed too.
        assertTrue(key(player, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(4, volumeBar(player).getProgress());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(key(player, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(3, volumeBar(player).getProgress());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        assertTrue(key(player, KeyEvent.KEYCODE_BACK));
        assertFalse(player.isFinishing());
        awaitListeners(1);
        assertTrue(key(player, KeyEvent.KEYCODE_A));
    }

    @Test
    public void linksOpenTheirPages() {
        SyneZa player = Robolectric.setupActivity(SyneZa.class);
        int[] buttons = {R.id.Site, R.id.instagram, R.id.facebook, R.id.setebr, R.id.siteradio};
        String[] pages = {"http://www.radio.example/", "http://www.instagram.com/exampleradio#",
                "http://www.facebook.com/exampleradio", "http://www.agency.example", "http://www.radio.example"};
        // The two arrays pair by index, so they must keep the same length and order.
        for (int i = 0; i < buttons.length; i++) {
            player.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(player).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }
    }

    @Test
    public void notificationFollowsThePlayerAndGoesWhenItFinishes() {
        ActivityController<SyneZa> controller = Robolectric.buildActivity(SyneZa.class).setup();
        SyneZa player = controller.get();

        // A pause while playing leaves the notification, and stopping the stream removes it even
        // across a resume. Once the player is finishing, onStop removes it.
        controller.pause();
        assertNotNull(posted());
        player.findViewById(R.id.atividade).performClick();
        controller.resume();
        assertNull(posted());
        player.findViewById(R.id.atividade).performClick();
        controller.pause();
        assertNotNull(posted());

        player.finish();
        controller.stop();
        assertNull(posted());
    }

    @Test
    public void closingThePlayerStopsTheStreamAndTheService() throws Exception {
        ActivityController<SyneZa> controller = Robolectric.buildActivity(SyneZa.class).setup();
        awaitListeners(1);

        // Destroying the player must close the stream and end the 30 s refresh, so the rewritten
        // song is never read. It must also stop the service with the action it was started by.
        controller.pause().stop().destroy();
        awaitListeners(0);
        song("Other - Tune");
        idle(30);
        assertEquals("Artist - Song", text(controller.get(), R.id.musica_nome).getText().toString());
        Intent stopped = shadowOf(controller.get()).getNextStoppedService();
        assertEquals(SyneZaService.class.getName(), stopped.getAction());
    }
}
