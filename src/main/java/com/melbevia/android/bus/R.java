package com.melbevia.android.bus;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int list_selection_fade=0x7f040000;
    }
    public static final class array {
        public static final int app_list=0x7f060000;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int refreshInterval=0x7f010003;
        public static final int testing=0x7f010002;
        public static final int textColor=0x7f010001;
    }
    public static final class color {
        public static final int Activity_Header=0x7f080003;
        public static final int entry_even=0x7f080006;
        public static final int entry_odd=0x7f080005;
        public static final int entry_selected=0x7f080007;
        public static final int map_overlay_background=0x7f080004;
        public static final int transparent_black=0x7f080001;
        public static final int white=0x7f080002;
        public static final int yellow=0x7f080000;
    }
    public static final class drawable {
        public static final int c=0x7f020000;
        public static final int close_img_1=0x7f020001;
        public static final int close_img_2=0x7f020002;
        public static final int contract=0x7f020003;
        public static final int grad=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int icon_ansta=0x7f020006;
        public static final int icon_bus=0x7f020007;
        public static final int icon_handy_lookup=0x7f020008;
        public static final int icon_quick_contact=0x7f020009;
        public static final int icon_train=0x7f02000a;
        public static final int lib_aboutus_applist_button_default=0x7f02000b;
        public static final int lib_aboutus_applist_button_focused=0x7f02000c;
        public static final int lib_aboutus_applist_button_pressed=0x7f02000d;
        public static final int lib_aboutus_applist_button_selector=0x7f02000e;
        public static final int lib_aboutus_header_title=0x7f02000f;
        public static final int lib_aboutus_header_title_bg=0x7f020010;
        public static final int lib_aboutus_header_title_default=0x7f020011;
        public static final int lib_aboutus_header_title_pressed=0x7f020012;
        public static final int lib_background=0x7f020013;
        public static final int logo_en=0x7f020014;
        public static final int logo_zh=0x7f020015;
        public static final int map_icon_bus=0x7f020016;
        public static final int maximize=0x7f020017;
        public static final int more_arrow=0x7f020018;
        public static final int popup_option_selected=0x7f020019;
        public static final int progress_spin=0x7f02001a;
        public static final int rectangle=0x7f02001b;
        public static final int spinner_white_48=0x7f02001c;
        public static final int station_popup=0x7f02001d;
        public static final int zoomin=0x7f02001e;
        public static final int zoomout=0x7f02001f;
    }
    public static final class id {
        public static final int app_description=0x7f090019;
        public static final int app_list_container=0x7f090016;
        public static final int app_title=0x7f090018;
        public static final int button_about=0x7f090030;
        public static final int button_clear_cache=0x7f090031;
        public static final int button_close=0x7f090021;
        public static final int button_download=0x7f090003;
        public static final int button_list_mode=0x7f09000e;
        public static final int button_locate=0x7f090026;
        public static final int button_location_search=0x7f090032;
        public static final int button_map_mode=0x7f090008;
        public static final int button_next=0x7f090028;
        public static final int button_return=0x7f09000b;
        public static final int button_search=0x7f090027;
        public static final int button_search_line=0x7f090035;
        public static final int button_search_station=0x7f090034;
        public static final int button_select_city=0x7f09002f;
        public static final int button_zoomin=0x7f090025;
        public static final int button_zoomout=0x7f090024;
        public static final int close=0x7f09002a;
        public static final int contract=0x7f090011;
        public static final int description=0x7f09001b;
        public static final int email=0x7f090004;
        public static final int horizontallist=0x7f090012;
        public static final int keyboardanchor=0x7f09002d;
        public static final int lib_header_button=0x7f090015;
        public static final int lib_header_logo=0x7f090014;
        public static final int lib_image_anchor=0x7f090017;
        public static final int listview=0x7f09000a;
        public static final int listview_citylist=0x7f090013;
        public static final int mapview=0x7f09000c;
        public static final int p1=0x7f090000;
        public static final int p2=0x7f090001;
        public static final int p3=0x7f090002;
        public static final int progress=0x7f09001d;
        public static final int progress_spin=0x7f09001e;
        public static final int root=0x7f090006;
        public static final int scrollView=0x7f090022;
        public static final int seq=0x7f09001c;
        public static final int stationList=0x7f090023;
        public static final int stationName=0x7f090020;
        public static final int stationPopup=0x7f09001f;
        public static final int text=0x7f090029;
        public static final int text_keyword=0x7f090033;
        public static final int textview=0x7f09000d;
        public static final int textview_busDescription=0x7f090009;
        public static final int textview_busName=0x7f090007;
        public static final int textview_city=0x7f09002e;
        public static final int textview_market=0x7f09002b;
        public static final int textview_website=0x7f09002c;
        public static final int title=0x7f09001a;
        public static final int website=0x7f090005;
        public static final int zoomin=0x7f09000f;
        public static final int zoomout=0x7f090010;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int bus_line_detail_list=0x7f030001;
        public static final int bus_line_detail_map=0x7f030002;
        public static final int city_list=0x7f030003;
        public static final int lib_aboutus=0x7f030004;
        public static final int lib_aboutus_app_entry=0x7f030005;
        public static final int list_entry_bus_line=0x7f030006;
        public static final int list_entry_bus_station=0x7f030007;
        public static final int list_entry_bus_station_for_map=0x7f030008;
        public static final int list_entry_city_name=0x7f030009;
        public static final int list_entry_loading_spin=0x7f03000a;
        public static final int list_entry_no_match=0x7f03000b;
        public static final int list_entry_simple_textview=0x7f03000c;
        public static final int map_search=0x7f03000d;
        public static final int text_baloon=0x7f03000e;
        public static final int update=0x7f03000f;
        public static final int view_by_city=0x7f030010;
        public static final int view_by_city_search_dialog=0x7f030011;
    }
    public static final class string {
        public static final int aboutus_title=0x7f050002;
        public static final int app_description_ansta=0x7f050006;
        public static final int app_description_bus=0x7f05000c;
        public static final int app_description_handy_lookup=0x7f050008;
        public static final int app_description_quick_contact=0x7f050004;
        public static final int app_description_train=0x7f05000a;
        public static final int app_name=0x7f05000d;
        public static final int app_title_ansta=0x7f050005;
        public static final int app_title_bus=0x7f05000b;
        public static final int app_title_handy_lookup=0x7f050007;
        public static final int app_title_quick_contact=0x7f050003;
        public static final int app_title_train=0x7f050009;
        public static final int button_Cancel=0x7f050025;
        public static final int button_Yes=0x7f050024;
        public static final int button_iknow=0x7f050023;
        public static final int can_not_perform_operation=0x7f050000;
        public static final int check_other_app=0x7f050001;
        public static final int msg_cannot_locate=0x7f05001e;
        public static final int msg_general_error=0x7f050011;
        public static final int msg_loading=0x7f050013;
        public static final int msg_location_got=0x7f05001f;
        public static final int msg_map_search_hint=0x7f05000e;
        public static final int msg_map_search_hint_title=0x7f05000f;
        public static final int msg_market_download=0x7f050014;
        public static final int msg_network_error=0x7f050010;
        public static final int msg_no_gps=0x7f05001a;
        public static final int msg_no_location=0x7f050017;
        public static final int msg_no_match=0x7f050012;
        public static final int msg_prompt_update=0x7f050016;
        public static final int msg_server_download=0x7f050015;
        public static final int msg_station_not_found_in_range=0x7f050018;
        public static final int msg_trying_locate=0x7f05001b;
        public static final int msg_turn_on_gps=0x7f050019;
        public static final int msg_working_hard_locating1=0x7f05001c;
        public static final int msg_working_hard_locating2=0x7f05001d;
        public static final int string_default_city=0x7f050026;
        public static final int title_auto_update=0x7f050022;
        public static final int title_search_dialog=0x7f050020;
        public static final int title_select_city=0x7f050021;
        public static final int word_first_station=0x7f050027;
        public static final int word_last_station=0x7f050028;
    }
    public static final class style {
        public static final int Activity_Header=0x7f070005;
        public static final int Activity_Header_Container=0x7f070006;
        public static final int Activity_Header_Sub=0x7f070007;
        public static final int Button=0x7f070010;
        public static final int Button_Activity_Bottom=0x7f07000a;
        public static final int Button_Map_List_Switch=0x7f07000c;
        public static final int Label=0x7f07000f;
        public static final int Label_Important=0x7f070011;
        public static final int List_Entry_Description=0x7f070009;
        public static final int List_Entry_Title=0x7f070008;
        public static final int Map_Content_Text=0x7f070012;
        public static final int Map_Text_Button=0x7f070013;
        public static final int Paragraph=0x7f07000d;
        public static final int Title=0x7f07000e;
        public static final int Wrap_Content=0x7f07000b;
        public static final int aboutus_app_list_entry=0x7f070004;
        public static final int fillall=0x7f070003;
        public static final int fillx=0x7f070001;
        public static final int filly=0x7f070002;
        public static final int wrap=0x7f070000;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_wooboo_adlib_android_WoobooAdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_wooboo_adlib_android_WoobooAdView_backgroundColor com_wooboo_adlib_android_WoobooAdView_backgroundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_wooboo_adlib_android_WoobooAdView_refreshInterval com_wooboo_adlib_android_WoobooAdView_refreshInterval}</code></td><td></td></tr>
           <tr><td><code>{@link #com_wooboo_adlib_android_WoobooAdView_testing com_wooboo_adlib_android_WoobooAdView_testing}</code></td><td></td></tr>
           <tr><td><code>{@link #com_wooboo_adlib_android_WoobooAdView_textColor com_wooboo_adlib_android_WoobooAdView_textColor}</code></td><td></td></tr>
           </table>
           @see #com_wooboo_adlib_android_WoobooAdView_backgroundColor
           @see #com_wooboo_adlib_android_WoobooAdView_refreshInterval
           @see #com_wooboo_adlib_android_WoobooAdView_testing
           @see #com_wooboo_adlib_android_WoobooAdView_textColor
         */
        public static final int[] com_wooboo_adlib_android_WoobooAdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
          <p>This symbol is the offset where the {@link com.melbevia.android.bus.R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_wooboo_adlib_android_WoobooAdView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr description
        */
        public static final int com_wooboo_adlib_android_WoobooAdView_backgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.melbevia.android.bus.R.attr#refreshInterval}
          attribute's value can be found in the {@link #com_wooboo_adlib_android_WoobooAdView} array.


          <p>May be a integer value, such as "<code>100</code>".
          @attr description
        */
        public static final int com_wooboo_adlib_android_WoobooAdView_refreshInterval = 3;
        /**
          <p>This symbol is the offset where the {@link com.melbevia.android.bus.R.attr#testing}
          attribute's value can be found in the {@link #com_wooboo_adlib_android_WoobooAdView} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          "<code>false</code>".
          @attr description
        */
        public static final int com_wooboo_adlib_android_WoobooAdView_testing = 2;
        /**
          <p>This symbol is the offset where the {@link com.melbevia.android.bus.R.attr#textColor}
          attribute's value can be found in the {@link #com_wooboo_adlib_android_WoobooAdView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr description
        */
        public static final int com_wooboo_adlib_android_WoobooAdView_textColor = 1;
    };
}
