package br.com.syneza;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int audio=0x7f020000;
        public static final int audiomudo=0x7f020001;
        public static final int background=0x7f020002;
        public static final int bg_1=0x7f020003;
        public static final int bg_volume=0x7f020004;
        public static final int bg_volume1=0x7f020005;
        public static final int bot_face=0x7f020006;
        public static final int bot_play=0x7f020007;
        public static final int bot_site=0x7f020008;
        public static final int bot_stop=0x7f020009;
        public static final int bot_twitter=0x7f02000a;
        public static final int contato=0x7f02000b;
        public static final int fechar=0x7f02000c;
        public static final int ff1=0x7f02000d;
        public static final int fitter=0x7f02000e;
        public static final int ic_tab_play_selected=0x7f02000f;
        public static final int ic_tab_play_unselected=0x7f020010;
        public static final int ico_face=0x7f020011;
        public static final int ico_instagran=0x7f020012;
        public static final int ico_twitter=0x7f020013;
        public static final int icone=0x7f020014;
        public static final int logo_fitter_splash=0x7f020015;
        public static final int msg=0x7f020016;
        public static final int rodape=0x7f020017;
        public static final int seekbar=0x7f020018;
        public static final int setebr=0x7f020019;
        public static final int site=0x7f02001a;
        public static final int textoxx=0x7f02001b;
        public static final int thumb=0x7f02001c;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f060012;
        public static final int Site=0x7f06000f;
        public static final int atividade=0x7f060005;
        public static final int background=0x7f060013;
        public static final int controles=0x7f060004;
        public static final int facebook=0x7f06000d;
        public static final int fechar=0x7f060011;
        public static final int imageView1=0x7f060006;
        public static final int imagemvolume=0x7f060008;
        public static final int instagram=0x7f06000c;
        public static final int musica_nome=0x7f060009;
        public static final int popup=0x7f060010;
        public static final int progress=0x7f060015;
        public static final int relativeLayout1=0x7f06000e;
        public static final int rodape=0x7f060001;
        public static final int secondaryProgress=0x7f060014;
        public static final int setebr=0x7f06000b;
        public static final int siteradio=0x7f060000;
        public static final int tab_play=0x7f060002;
        public static final int textView1=0x7f06000a;
        public static final int tocando=0x7f060003;
        public static final int volume=0x7f060007;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int popup_layout=0x7f030001;
        public static final int splash=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
    public static final class style {
        public static final int GenericProgressBackground=0x7f050000;
        public static final int GenericProgressIndicator=0x7f050001;
    }
}
