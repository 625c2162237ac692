package com.dalvomex.RiLo;

public final class R {
    public static final class attr {
        public static final int bottomBarColor=0x7f010000;
        public static final int bottomBarHeight=0x7f010001;
        public static final int tabIndicatorHeight=0x7f010002;
        public static final int backgroundColor=0x7f010003;
        public static final int primaryTextColor=0x7f010004;
        public static final int secondaryTextColor=0x7f010005;
        public static final int keywords=0x7f010006;
        public static final int refreshInterval=0x7f010007;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
    }
    public static final class drawable {
        public static final int changelog=0x7f020000;
        public static final int facebook=0x7f020001;
        public static final int googleplus=0x7f020002;
        public static final int ic_action_search=0x7f020003;
        public static final int ic_contact_picture=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int ic_menu_add=0x7f020006;
        public static final int ic_menu_delete=0x7f020007;
        public static final int ic_menu_edit=0x7f020008;
        public static final int more_apps=0x7f020009;
        public static final int product_systemxstudios=0x7f02000a;
        public static final int review=0x7f02000b;
        public static final int rilo_promo=0x7f02000c;
        public static final int twitter=0x7f02000d;
    }
    public static final class id {
        public static final int Button011=0x7f080020;
        public static final int Button012=0x7f080021;
        public static final int LayoutForAboutFrag=0x7f080001;
        public static final int PowerWiFiPromo=0x7f080002;
        public static final int RadioGroup01=0x7f080014;
        public static final int RingOnFifthAttempt=0x7f080019;
        public static final int RingOnFirstAttempt=0x7f080015;
        public static final int RingOnFourthAttempt=0x7f080018;
        public static final int RingOnSecondAttempt=0x7f080016;
        public static final int RingOnThirdAttempt=0x7f080017;
        public static final int ScrollView01=0x7f080000;
        public static final int TableLayout01=0x7f08001f;
        public static final int TextView01=0x7f080004;
        public static final int TextView503=0x7f08001b;
        public static final int ad=0x7f08000d;
        public static final int addNum=0x7f080010;
        public static final int changeLog=0x7f080003;
        public static final int checkBoxVibrate=0x7f080013;
        public static final int deleteNum=0x7f080012;
        public static final int editNum=0x7f080011;
        public static final int editTextPhoneNumber=0x7f08001c;
        public static final int fb=0x7f080009;
        public static final int googlePlus=0x7f080008;
        public static final int imageViewContect=0x7f08000e;
        public static final int menu_settings=0x7f080022;
        public static final int otherApps=0x7f080006;
        public static final int pager=0x7f08000b;
        public static final int pager_title_strip=0x7f08000c;
        public static final int phoneListSpinner=0x7f08000f;
        public static final int rateApp=0x7f080005;
        public static final int scrollView1=0x7f08001a;
        public static final int systemxstudioslogo=0x7f080007;
        public static final int textValid=0x7f08001d;
        public static final int textbox=0x7f08001e;
        public static final int twitter=0x7f08000a;
    }
    public static final class layout {
        public static final int about_layout=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int changelog=0x7f030002;
        public static final int main_layout=0x7f030003;
        public static final int number_edit=0x7f030004;
        public static final int number_edit_new=0x7f030005;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int hello_world=0x7f040001;
        public static final int menu_settings=0x7f040002;
        public static final int title_activity_main=0x7f040003;
        public static final int ga_trackingId=0x7f040004;
        public static final int title_section3=0x7f040005;
        public static final int title_section2=0x7f040006;
        public static final int title_section1=0x7f040007;
        public static final int dialog_yes=0x7f040008;
        public static final int dialog_save=0x7f040009;
        public static final int dialog_cancel=0x7f04000a;
    }
    public static final class style {
        public static final int AppTheme=0x7f050000;
        public static final int ICSTheme=0x7f050001;
        public static final int OldTheme=0x7f050002;
    }
    public static final class styleable {
        public static final int[] SwipeyTabs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007
        };
        public static final int SwipeyTabs_bottomBarColor = 0;
        public static final int SwipeyTabs_bottomBarHeight = 1;
        public static final int SwipeyTabs_tabIndicatorHeight = 2;
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
    };
}
