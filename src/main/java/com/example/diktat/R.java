package com.example.diktat;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int darkwhite = 2131034159;
        public static final int diktat = 2131034198;
        public static final int purple_200 = 2131034692;
        public static final int purple_500 = 2131034693;
        public static final int purple_700 = 2131034694;
        public static final int semitransparent = 2131034702;
        public static final int teal_200 = 2131034709;
        public static final int teal_700 = 2131034710;
        public static final int transparent = 2131034716;
        public static final int white = 2131034717;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_apostrof_47x47 = 2131165308;
        public static final int ic_brisanje_47x47 = 2131165309;
        public static final int ic_broj_0_47x47 = 2131165310;
        public static final int ic_broj_1_47x47 = 2131165311;
        public static final int ic_broj_2_47x47 = 2131165312;
        public static final int ic_broj_3_47x47 = 2131165313;
        public static final int ic_broj_4_47x47 = 2131165314;
        public static final int ic_broj_5_47x47 = 2131165315;
        public static final int ic_broj_6_47x47 = 2131165316;
        public static final int ic_broj_7_47x47 = 2131165317;
        public static final int ic_broj_8_47x47 = 2131165318;
        public static final int ic_broj_9_47x47 = 2131165319;
        public static final int ic_cirilica_65x60 = 2131165320;
        public static final int ic_cirilica_65x60_pritisnut = 2131165321;
        public static final int ic_delete_47x47 = 2131165323;
        public static final int ic_desna_zagrada_47x47 = 2131165324;
        public static final int ic_dve_tacke_47x47 = 2131165325;
        public static final int ic_emoji_symbols_24 = 2131165326;
        public static final int ic_enter_70x47 = 2131165327;
        public static final int ic_et_47x47 = 2131165328;
        public static final int ic_format_size_24 = 2131165329;
        public static final int ic_forward_to_inbox_24 = 2131165330;
        public static final int ic_help_24 = 2131165331;
        public static final int ic_info_24 = 2131165332;
        public static final int ic_jednako_47x47 = 2131165333;
        public static final int ic_kosa_crta_47x47 = 2131165335;
        public static final int ic_language_24 = 2131165336;
        public static final int ic_latinski_65x60 = 2131165337;
        public static final int ic_latinski_65x60_pritisnut = 2131165338;
        public static final int ic_launcher_background = 2131165339;
        public static final int ic_leva_zagrada_47x47 = 2131165340;
        public static final int ic_logo_diktat_94x35 = 2131165341;
        public static final int ic_mail_24 = 2131165345;
        public static final int ic_mala_tacka_70x47 = 2131165346;
        public static final int ic_manji_tekst_47x47 = 2131165347;
        public static final int ic_meni_47x47 = 2131165348;
        public static final int ic_mikrofon_60x60 = 2131165349;
        public static final int ic_mikrofon_60x60_pritisnut = 2131165350;
        public static final int ic_minus_47x47 = 2131165351;
        public static final int ic_navodnici_47x47 = 2131165356;
        public static final int ic_navodnici_donji_47x47 = 2131165357;
        public static final int ic_navodnici_gornji_47x47 = 2131165358;
        public static final int ic_nazad_65x60 = 2131165359;
        public static final int ic_nazad_65x60_pritisnut = 2131165360;
        public static final int ic_novo_47x47 = 2131165361;
        public static final int ic_otvaranje_47x47 = 2131165362;
        public static final int ic_pin_24 = 2131165363;
        public static final int ic_plus_47x47 = 2131165364;
        public static final int ic_podloga_dole_411x265 = 2131165365;
        public static final int ic_podloga_dole_411x290 = 2131165366;
        public static final int ic_podloga_dole_411x300 = 2131165367;
        public static final int ic_podloga_gore_411x59 = 2131165368;
        public static final int ic_podloga_gore_419x59 = 2131165369;
        public static final int ic_priblizno_47x47 = 2131165370;
        public static final int ic_procenat_47x47 = 2131165371;
        public static final int ic_puta_47x47 = 2131165372;
        public static final int ic_razmak_70x47 = 2131165373;
        public static final int ic_slanje_65x60 = 2131165374;
        public static final int ic_slanje_65x60_pritisnut = 2131165375;
        public static final int ic_snimanje_47x47 = 2131165376;
        public static final int ic_stop_60x60 = 2131165377;
        public static final int ic_stop_60x60_pritisnut = 2131165378;
        public static final int ic_tacka_zarez_47x47 = 2131165379;
        public static final int ic_tastatura_70x47 = 2131165380;
        public static final int ic_translate_24 = 2131165381;
        public static final int ic_veci_tekst_47x47 = 2131165382;
        public static final int ic_velika_slova_47x47 = 2131165383;
        public static final int ic_view_compact_24 = 2131165384;
        public static final int ic_zarez_70x47 = 2131165385;
        public static final int ic_znak_pitanja_47x47 = 2131165386;
        public static final int ic_znak_uzvika_47x47 = 2131165387;
        public static final int ic_zvezdica_47x47 = 2131165388;
        public static final int my_button_selector = 2131165417;
        public static final int taster_cirilica_selektor = 2131165431;
        public static final int taster_latinski_selektor = 2131165432;
        public static final int taster_mikrofon_selektor = 2131165433;
        public static final int taster_nazad_selektor = 2131165434;
        public static final int taster_slanje_selektor = 2131165435;
        public static final int taster_stop_selektor = 2131165436;

        private drawable() {
        }
    }

    public static final class id {
        public static final int audioButton = 2131230803;
        public static final int audioMessage = 2131230804;
        public static final int audioTitle = 2131230805;
        public static final int deniedButton = 2131230870;
        public static final int deniedMessage = 2131230871;
        public static final int deniedTitle = 2131230872;
        public static final int dndButton = 2131230887;
        public static final int dndMessage = 2131230888;
        public static final int dndTitle = 2131230889;
        public static final int editText = 2131230905;
        public static final int imageButton = 2131230955;
        public static final int imageButton10 = 2131230956;
        public static final int imageButton11 = 2131230957;
        public static final int imageButton12 = 2131230958;
        public static final int imageButton14 = 2131230959;
        public static final int imageButton15 = 2131230960;
        public static final int imageButton16 = 2131230961;
        public static final int imageButton17 = 2131230962;
        public static final int imageButton18 = 2131230963;
        public static final int imageButton19 = 2131230964;
        public static final int imageButton20 = 2131230965;
        public static final int imageButton21 = 2131230966;
        public static final int imageButton23 = 2131230967;
        public static final int imageButton24 = 2131230968;
        public static final int imageButton26 = 2131230969;
        public static final int imageButton27 = 2131230970;
        public static final int imageButton28 = 2131230971;
        public static final int imageButton29 = 2131230972;
        public static final int imageButton3 = 2131230973;
        public static final int imageButton30 = 2131230974;
        public static final int imageButton31 = 2131230975;
        public static final int imageButton33 = 2131230976;
        public static final int imageButton36 = 2131230977;
        public static final int imageButton37 = 2131230978;
        public static final int imageButton38 = 2131230979;
        public static final int imageButton39 = 2131230980;
        public static final int imageButton40 = 2131230981;
        public static final int imageButton42 = 2131230982;
        public static final int imageButton43 = 2131230983;
        public static final int imageButton44 = 2131230984;
        public static final int imageButton45 = 2131230985;
        public static final int imageButton5 = 2131230986;
        public static final int imageButton6 = 2131230987;
        public static final int imageButton60 = 2131230988;
        public static final int imageButton61 = 2131230989;
        public static final int imageButton62 = 2131230990;
        public static final int imageButton63 = 2131230991;
        public static final int imageButton64 = 2131230992;
        public static final int imageButton65 = 2131230993;
        public static final int imageButton66 = 2131230994;
        public static final int imageButton67 = 2131230995;
        public static final int imageButton68 = 2131230996;
        public static final int imageButton69 = 2131230997;
        public static final int imageButton7 = 2131230998;
        public static final int imageButton8 = 2131230999;
        public static final int imageButton9 = 2131231000;
        public static final int imageView = 2131231001;
        public static final int imageView10 = 2131231002;
        public static final int imageView12 = 2131231003;
        public static final int item1 = 2131231010;
        public static final int item10 = 2131231011;
        public static final int item8 = 2131231012;
        public static final int myLayout = 2131231083;
        public static final int textContact = 2131231215;
        public static final int textVersion = 2131231221;
        public static final int txtSpeechWarning = 2131231247;
        public static final int versionContact = 2131231253;

        private id() {
        }
    }

    public static final class layout {
        public static final int about = 2131427356;
        public static final int activity_main = 2131427357;
        public static final int activity_setup = 2131427358;
        public static final int audio_permission_overlay = 2131427359;
        public static final int denied_permission_overlay = 2131427361;
        public static final int dnd_permission_overlay = 2131427377;
        public static final int top_bar_overlay = 2131427452;
        public static final int warning_bar_overlay = 2131427453;

        private layout() {
        }
    }

    public static final class menu {
        public static final int meni = 2131492864;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689500;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_Diktat = 2131755540;

        private style() {
        }
    }

    public static final class xml {
        public static final int actions = 2131886080;
        public static final int backup_rules = 2131886081;
        public static final int data_extraction_rules = 2131886082;

        private xml() {
        }
    }
}
