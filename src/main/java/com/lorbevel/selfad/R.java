package com.lorbevel.selfad;

public final class R {
    public static final class attr {
        public static final int banner_layout=0x7f010000;
        public static final int details_layout=0x7f010002;
        public static final int highlightColor=0x7f010006;
        public static final int highlightImageColor=0x7f010005;
        public static final int highlightPressed=0x7f010004;
        public static final int listItem_layout=0x7f010001;
        public static final int sound=0x7f010007;
        public static final int ttf_name=0x7f010003;
    }
    public static final class drawable {
        public static final int facebook=0x7f02011c;
        public static final int ic_action_search=0x7f020126;
        public static final int ic_launcher=0x7f020127;
        public static final int more_apps=0x7f02013f;
        public static final int selfad_app_header=0x7f02014a;
        public static final int selfad_header_repeat=0x7f02014b;
        public static final int selfad_list_divider=0x7f02014c;
        public static final int selfad_logo=0x7f02014d;
    }
    public static final class id {
        public static final int appButton=0x7f0b014a;
        public static final int appDescription=0x7f0b0147;
        public static final int appIcon=0x7f0b0145;
        public static final int appName=0x7f0b0146;
        public static final int appScreen1=0x7f0b0148;
        public static final int appScreen2=0x7f0b0149;
        public static final int appListView=0x7f0b0027;
        public static final int logo=0x7f0b010c;
        public static final int relativeLayout=0x7f0b010b;
        public static final int webView=0x7f0b014b;
    }
    public static final class layout {
        public static final int activity_apps=0x7f030001;
        public static final int applistview_header=0x7f03000f;
        public static final int selfadbanner=0x7f030016;
        public static final int selfaddetails=0x7f030017;
        public static final int selfad_listitem=0x7f030015;
        public static final int webview=0x7f030018;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int loading=0x7f050001;
        public static final int more_apps=0x7f050002;
        public static final int selfad_facebook_text=0x7f050003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
    public static final class styleable {
        public static final int[] AppDetailsPageView={
            0x7f010002
        };
        public static final int[] AppListView={
            0x7f010001
        };
        public static final int[] BannerView={
            0x7f010000
        };
        public static final int[] MyTextView={
            0x7f010003
        };
        public static final int[] SAutoBgButton={
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        public static final int AppDetailsPageView_details_layout=0;
        public static final int AppListView_listItem_layout=0;
        public static final int BannerView_banner_layout=0;
        public static final int MyTextView_ttf_name=0;
        public static final int SAutoBgButton_highlightColor=2;
        public static final int SAutoBgButton_highlightImageColor=1;
        public static final int SAutoBgButton_highlightPressed=0;
        public static final int SAutoBgButton_sound=3;
    }
}
