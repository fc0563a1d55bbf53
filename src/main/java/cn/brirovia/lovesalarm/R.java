package cn.brirovia.lovesalarm;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int transparent=0x7f040000;
    }
    public static final class drawable {
        public static final int advertisement=0x7f020000;
        public static final int alarm=0x7f020001;
        public static final int alarm_icon=0x7f020002;
        public static final int alarming=0x7f020003;
        public static final int bechoosen=0x7f020004;
        public static final int bechoosen1=0x7f020005;
        public static final int button_bg=0x7f020006;
        public static final int close_recorde=0x7f020007;
        public static final int close_setrecordename=0x7f020008;
        public static final int delete_recorde=0x7f020009;
        public static final int editalarm_bottom_bg=0x7f02000a;
        public static final int editalarm_middel_bg2=0x7f02000b;
        public static final int editalarm_middle_bg=0x7f02000c;
        public static final int editalarm_top_bg=0x7f02000d;
        public static final int go=0x7f02000e;
        public static final int home=0x7f02000f;
        public static final int img_none=0x7f020010;
        public static final int main_bg1=0x7f020011;
        public static final int main_bottom_bg=0x7f020012;
        public static final int no_recorded=0x7f020013;
        public static final int notbechoosen=0x7f020014;
        public static final int notbechoosen1=0x7f020015;
        public static final int pause=0x7f020016;
        public static final int play=0x7f020017;
        public static final int product_info=0x7f020018;
        public static final int recorde=0x7f020019;
        public static final int recorde_bg=0x7f02001a;
        public static final int recorde_list_bg=0x7f02001b;
        public static final int recorde_listitem_bg=0x7f02001c;
        public static final int recorde_top_bg=0x7f02001d;
        public static final int save_button_bg=0x7f02001e;
        public static final int seekbar_style=0x7f02001f;
        public static final int set=0x7f020020;
        public static final int setrecordename=0x7f020021;
        public static final int setrecordename_bg=0x7f020022;
        public static final int start_recorde=0x7f020023;
        public static final int stop_recorde=0x7f020024;
        public static final int thumb=0x7f020025;
        public static final int timer_list_selector=0x7f020026;
        public static final int voice_down=0x7f020027;
        public static final int voice_icon=0x7f020028;
        public static final int voice_up=0x7f020029;
    }
    public static final class id {
        public static final int OKLayout=0x7f070030;
        public static final int aa=0x7f070020;
        public static final int adlayout=0x7f07000b;
        public static final int alarmNameET=0x7f07002f;
        public static final int alarmOpenIV=0x7f070025;
        public static final int alarmRepeateIV=0x7f070026;
        public static final int alarmTV=0x7f070027;
        public static final int alarmVoiseTV=0x7f070029;
        public static final int bb=0x7f070024;
        public static final int beChoosenImageIV=0x7f07002b;
        public static final int cancelIB=0x7f070022;
        public static final int cancelLayout=0x7f070021;
        public static final int cc=0x7f07000f;
        public static final int choosenImageIV=0x7f070003;
        public static final int choseAlarmImageIV=0x7f07002c;
        public static final int choseAlarmVoiseIV=0x7f070028;
        public static final int closeSetRecordeName=0x7f07002e;
        public static final int close_alarm=0x7f070002;
        public static final int dataTV=0x7f07000a;
        public static final int deleteRecordeIV=0x7f070015;
        public static final int goRecordeIB=0x7f070008;
        public static final int homeIV=0x7f070005;
        public static final int ifBeChoosenIV=0x7f07000e;
        public static final int imageTV=0x7f07002a;
        public static final int main=0x7f070004;
        public static final int myRecordeFileLV=0x7f070010;
        public static final int myRecordeFileTV=0x7f07000d;
        public static final int playIB=0x7f07001b;
        public static final int popAlarm=0x7f07001f;
        public static final int productInfoIV=0x7f070006;
        public static final int quitRecordeIB=0x7f070017;
        public static final int recordeNameLV=0x7f070018;
        public static final int recordeNameTV=0x7f070014;
        public static final int recordeTop=0x7f070016;
        public static final int recordedTimeTV=0x7f070019;
        public static final int relativeLayout1=0x7f070011;
        public static final int saveIB=0x7f070023;
        public static final int setIB=0x7f070007;
        public static final int setRecordeNameIV=0x7f070031;
        public static final int showimageIV=0x7f070001;
        public static final int startRecordeIB=0x7f07001a;
        public static final int textView1=0x7f070000;
        public static final int textView2=0x7f070012;
        public static final int textView3=0x7f070013;
        public static final int timePicker=0x7f07002d;
        public static final int timeTV=0x7f070009;
        public static final int voiceDownIV=0x7f07001c;
        public static final int voiceSeekBar=0x7f07001e;
        public static final int voiceUpIV=0x7f07001d;
        public static final int voice_icon=0x7f07000c;
    }
    public static final class layout {
        public static final int closealarm=0x7f030000;
        public static final int imagedialog=0x7f030001;
        public static final int main=0x7f030002;
        public static final int myrecordefileitem=0x7f030003;
        public static final int myrecordename=0x7f030004;
        public static final int productinfo=0x7f030005;
        public static final int recordenameitem=0x7f030006;
        public static final int recording=0x7f030007;
        public static final int set=0x7f030008;
        public static final int setclockname=0x7f030009;
    }
    public static final class string {
        public static final int a=0x7f050023;
        public static final int alarm_set_cancel=0x7f05000f;
        public static final int alarm_set_repeate=0x7f050010;
        public static final int alarm_set_success=0x7f05000e;
        public static final int alarm_valid=0x7f050015;
        public static final int app_name=0x7f050000;
        public static final int b=0x7f050024;
        public static final int besure=0x7f05000a;
        public static final int besure_image=0x7f050022;
        public static final int camera=0x7f050020;
        public static final int cancel=0x7f05000b;
        public static final int choosen_voice=0x7f050011;
        public static final int chose_image=0x7f05001f;
        public static final int click_go_closealarm=0x7f050019;
        public static final int close_alarm=0x7f05001b;
        public static final int edit_alarm=0x7f050012;
        public static final int feedback_info=0x7f050026;
        public static final int gmail=0x7f050027;
        public static final int image=0x7f05001e;
        public static final int local_image=0x7f050021;
        public static final int open_alarm=0x7f05001c;
        public static final int please_choose_voice=0x7f050018;
        public static final int please_write_name=0x7f050017;
        public static final int product_info=0x7f050025;
        public static final int quit_application=0x7f050013;
        public static final int record_time_is_up=0x7f050008;
        public static final int repeate=0x7f050016;
        public static final int save=0x7f05001d;
        public static final int sure_delete=0x7f050009;
        public static final int sure_toquit=0x7f050014;
        public static final int tag=0x7f05000d;
        public static final int time_is_arrive=0x7f05001a;
        public static final int voice=0x7f05000c;
        public static final int week_five=0x7f050005;
        public static final int week_four=0x7f050004;
        public static final int week_one=0x7f050001;
        public static final int week_seven=0x7f050007;
        public static final int week_six=0x7f050006;
        public static final int week_three=0x7f050003;
        public static final int week_two=0x7f050002;
    }
    public static final class style {
        public static final int dialog=0x7f060000;
    }
    public static final class styleable {
        /** Attributes that can be used with a gallery.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #gallery_android_galleryItemBackground cn.brirovia.lovesalarm:android:galleryItemBackground}</code></td><td></td></tr>
           </table>
           @see #gallery_android_galleryItemBackground
         */
        public static final int[] gallery = {
            0x0101004c
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
          attribute's value can be found in the {@link #gallery} array.


          <p>Relates to: <code>android:galleryItemBackground</code>
          @attr name android:galleryItemBackground
        */
        public static final int gallery_android_galleryItemBackground = 0;
    };
}
