/*
 * Assigns each layout resource of the app a fixed int ID. Code passes these IDs to calls such as
 * Activity.setContentView or LayoutInflater.inflate to name the layout to build. Every value has
 * the Android resource form 0xPPTTEEEE: package byte 0x7f, type byte 0x03 shared by all entries
 * here, and a 16-bit entry index. Entries are numbered from 0 upward, one per name, in ascending
 * name order. The class holds no state and needs no call order; its constants are only read.
 */
package com.peldevo.pad;

/**
 * The class is final and has only static final int fields initialised by literals, so each field
 * is a compile-time constant. Java copies such a value into every class that reads it, so a
 * changed value here reaches a caller only once that caller is built again. The third byte
 * separates resource types: menu IDs in the sibling class carry 0x0c where these carry 0x03.
 */
public final class R$layout {
    /**
     * Entry index 0, the lowest in the table. As a decimal int, 0x7f030000 is 127 × 16777216 + 3 ×
     * 65536 = 2130706432 + 196608 = 2130903040. The top byte stays below 0x80, so every ID here is
     * a positive int and a check such as id > 0 holds for all of them.
     */
    public static final int about_us=0x7f030000;
    public static final int account=0x7f030001;
    public static final int account_setting=0x7f030002;
    public static final int ads_item=0x7f030003;
    public static final int ads_item_admob=0x7f030004;
    public static final int ads_item_peldevo=0x7f030005;
    public static final int ads_layout=0x7f030006;
    public static final int articalwebview=0x7f030007;
    public static final int asus_detail=0x7f030008;
    public static final int bright_alert_dialog=0x7f030009;
    /**
     * Entries count in hexadecimal. After 0x7f030009 (index 9) this name takes 0x7f03000a, index
     * 10, not 0x7f030010; that value is index 16 and belongs to content_frame further down.
     */
    public static final int comment=0x7f03000a;
    public static final int comment_row=0x7f03000b;
    public static final int common_avatar_section_row=0x7f03000c;
    public static final int common_box_banner=0x7f03000d;
    public static final int common_item_text=0x7f03000e;
    public static final int common_section_row=0x7f03000f;
    public static final int content_frame=0x7f030010;
    public static final int cover_welcome=0x7f030011;
    public static final int coverpage=0x7f030012;
    public static final int cp_info_row=0x7f030013;
    public static final int custom_progress_dialog=0x7f030014;
    public static final int custom_recommend=0x7f030015;
    public static final int custom_secion_title=0x7f030016;
    public static final int custom_section_row=0x7f030017;
    public static final int detail=0x7f030018;
    /**
     * Order is by character code, and '_' sorts before any lowercase letter. So detail (0x18) is
     * followed by detail_banner (0x19) and detail_banner_right (0x1a) before detail_mobile (0x1b),
     * and a shorter name comes before the longer names it begins.
     */
    public static final int detail_banner=0x7f030019;
    public static final int detail_banner_right=0x7f03001a;
    public static final int detail_mobile=0x7f03001b;
    public static final int detail_mobile_banner=0x7f03001c;
    public static final int detail_mx=0x7f03001d;
    public static final int detailpage_for_tweet=0x7f03001e;
    public static final int detailpage_for_xlargetweet=0x7f03001f;
    public static final int dialog_detail_tag_list=0x7f030020;
    public static final int empty_view=0x7f030021;
    public static final int fav_item_grid=0x7f030022;
    public static final int fav_item_list=0x7f030023;
    public static final int fav_tag_grid=0x7f030024;
    public static final int fav_tag_list=0x7f030025;
    public static final int fav_tag_list_item=0x7f030026;
    public static final int fav_tag_search_empty_view=0x7f030027;
    public static final int feedbacklist=0x7f030028;
    public static final int footer_view=0x7f030029;
    public static final int gif_view=0x7f03002a;
    public static final int grid_land=0x7f03002b;
    public static final int grid_land_normal=0x7f03002c;
    public static final int grid_port=0x7f03002d;
    public static final int guide=0x7f03002e;
    public static final int home_grid=0x7f03002f;
    public static final int home_grid_add_item=0x7f030030;
    public static final int home_grid_image_item=0x7f030031;
    public static final int home_grid_item=0x7f030032;
    public static final int home_grid_novel_item=0x7f030033;
    public static final int home_grid_text_item=0x7f030034;
    public static final int home_grid_xlarge_item=0x7f030035;
    public static final int home_grid_xlarge_novel_item=0x7f030036;
    /**
     * This name follows all the home_grid_ names because '_' (code 95) is below 'v' (code 118).
     * That gives it index 0x37 = 55, right after home_grid_xlarge_novel_item at 0x36.
     */
    public static final int home_gridview=0x7f030037;
    public static final int home_list=0x7f030038;
    public static final int home_list_foot=0x7f030039;
    public static final int home_list_row=0x7f03003a;
    /**
     * A digit suffix simply extends the name, so this entry at 0x3b comes right after
     * home_list_row at 0x3a rather than starting a separate numeric sequence.
     */
    public static final int home_list_row2=0x7f03003b;
    public static final int home_mobile=0x7f03003c;
    public static final int home_pad_top_banner=0x7f03003d;
    public static final int home_top_banner=0x7f03003e;
    public static final int hotsection_item=0x7f03003f;
    public static final int hotsection_item_noimage=0x7f030040;
    public static final int huaban_login=0x7f030041;
    public static final int huaban_share=0x7f030042;
    public static final int item_box=0x7f030043;
    public static final int item_browser=0x7f030044;
    public static final int item_grid=0x7f030045;
    public static final int item_image_article=0x7f030046;
    public static final int item_image_text=0x7f030047;
    public static final int item_image_text_large=0x7f030048;
    public static final int item_image_topic_head=0x7f030049;
    public static final int item_list=0x7f03004a;
    public static final int item_novel_list=0x7f03004b;
    public static final int item_novel_xlarge_hlist=0x7f03004c;
    public static final int item_novel_xlarge_plist=0x7f03004d;
    public static final int item_text_article=0x7f03004e;
    public static final int item_text_only=0x7f03004f;
    public static final int item_text_only_large=0x7f030050;
    public static final int item_text_topic_head=0x7f030051;
    public static final int keyword_item=0x7f030052;
    public static final int list_feedback_item_view=0x7f030053;
    public static final int list_homepage_article_row=0x7f030054;
    public static final int list_item_app_row=0x7f030055;
    public static final int list_item_article_row=0x7f030056;
    public static final int list_item_article_row_2=0x7f030057;
    public static final int list_item_article_row_3=0x7f030058;
    public static final int list_item_chapter_row=0x7f030059;
    public static final int list_item_image_topic_head_row=0x7f03005a;
    public static final int list_item_image_topic_row=0x7f03005b;
    public static final int list_item_novel_desp=0x7f03005c;
    public static final int list_item_text_topic_head_row=0x7f03005d;
    public static final int list_item_text_topic_row=0x7f03005e;
    public static final int list_item_tweet_favorite_row=0x7f03005f;
    public static final int list_item_tweet_row=0x7f030060;
    /**
     * Each index is the name's position in sorted order. Adding a layout whose name falls before
     * this one would move this value and every later one up by one. An ID saved to storage or sent
     * elsewhere as a number could then point to another layout, while references through the field
     * names keep matching.
     */
    public static final int loadinglayout_detailview=0x7f030061;
    public static final int login=0x7f030062;
    public static final int menu_account=0x7f030063;
    public static final int mobile_home_loading_layout=0x7f030064;
    public static final int mobile_home_scrollview_item=0x7f030065;
    public static final int night_settingbackground=0x7f030066;
    public static final int night_settingpreference=0x7f030067;
    public static final int night_settingpreference_bottom=0x7f030068;
    public static final int night_settingpreference_item=0x7f030069;
    public static final int night_settingpreference_mid=0x7f03006a;
    public static final int night_settingpreference_top=0x7f03006b;
    public static final int novel_sub_scription=0x7f03006c;
    public static final int oauth_browser=0x7f03006d;
    public static final int offline_download_detail=0x7f03006e;
    public static final int offline_download_detail_list=0x7f03006f;
    public static final int offline_download_notification=0x7f030070;
    public static final int offline_download_notification_finish=0x7f030071;
    public static final int personal_homepage=0x7f030072;
    public static final int personal_info_row=0x7f030073;
    public static final int popup_detail_more=0x7f030074;
    public static final int popupwindow_selectcopy=0x7f030075;
    public static final int popupxml=0x7f030076;
    public static final int preference_adjust_bright=0x7f030077;
    public static final int pull_to_refresh_header=0x7f030078;
    public static final int rank_center_list=0x7f030079;
    public static final int rank_center_two_lists=0x7f03007a;
    public static final int recommend_header=0x7f03007b;
    public static final int register=0x7f03007c;
    public static final int register_enter=0x7f03007d;
    public static final int rss_folder_view=0x7f03007e;
    public static final int rss_grid_item=0x7f03007f;
    public static final int rss_input=0x7f030080;
    public static final int rss_list_row=0x7f030081;
    public static final int score_dialog=0x7f030082;
    public static final int search_empty_view=0x7f030083;
    public static final int search_view=0x7f030084;
    public static final int section_content_window=0x7f030085;
    public static final int section_manage=0x7f030086;
    public static final int section_oper_row=0x7f030087;
    public static final int section_paged_view=0x7f030088;
    public static final int seek_dialog_content=0x7f030089;
    public static final int sendfeedback=0x7f03008a;
    public static final int setting=0x7f03008b;
    public static final int setting_checkbox=0x7f03008c;
    public static final int setting_common_banner=0x7f03008d;
    public static final int settingbackground=0x7f03008e;
    public static final int settingpreference=0x7f03008f;
    public static final int settingpreference_bottom=0x7f030090;
    public static final int settingpreference_item=0x7f030091;
    public static final int settingpreference_mid=0x7f030092;
    public static final int settingpreference_top=0x7f030093;
    public static final int share_panel=0x7f030094;
    public static final int share_panel_item=0x7f030095;
    public static final int sharechannel_cent_list_item=0x7f030096;
    public static final int sharechannel_center_list=0x7f030097;
    public static final int slidingmenu_item=0x7f030098;
    public static final int slidingmenumain=0x7f030099;
    public static final int sns_recommend=0x7f03009a;
    public static final int spinner_window=0x7f03009b;
    public static final int spinner_window_banner=0x7f03009c;
    public static final int spinner_window_without_banner=0x7f03009d;
    public static final int status_bar_ongoing_event_progress_bar=0x7f03009e;
    public static final int sub_content_frame=0x7f03009f;
    public static final int sub_subscription=0x7f0300a0;
    public static final int subscription_addmore_row=0x7f0300a1;
    public static final int subscription_center=0x7f0300a2;
    /**
     * Each distinct name gets its own entry even when two names differ by one letter. This field
     * (0xa3) and the next one (0xa4) are separate layouts and are not interchangeable.
     */
    public static final int subscription_center_gird_list=0x7f0300a3;
    public static final int subscription_center_grid_list=0x7f0300a4;
    public static final int subscription_center_list=0x7f0300a5;
    public static final int subscription_center_show=0x7f0300a6;
    public static final int subscription_grid_item=0x7f0300a7;
    public static final int subscription_grid_item_137=0x7f0300a8;
    public static final int subscription_list_row=0x7f0300a9;
    public static final int subscription_novel_row=0x7f0300aa;
    public static final int subscription_preview=0x7f0300ab;
    public static final int subscription_recommend_view=0x7f0300ac;
    public static final int subscription_recommend_view_land=0x7f0300ad;
    public static final int subscription_row=0x7f0300ae;
    public static final int subscription_row_divider=0x7f0300af;
    public static final int subscription_search=0x7f0300b0;
    public static final int tab_indicator_view=0x7f0300b1;
    public static final int topic_paged_view_horizontal=0x7f0300b2;
    public static final int topic_paged_view_vertical=0x7f0300b3;
    public static final int tweet_publish=0x7f0300b4;
    public static final int tweet_section_select=0x7f0300b5;
    public static final int user_guide=0x7f0300b6;
    public static final int user_guide_main=0x7f0300b7;
    public static final int web_image_viewer=0x7f0300b8;
    public static final int wx_entry_temp=0x7f0300b9;
    public static final int xg_box_text_1=0x7f0300ba;
    public static final int xg_box_text_2=0x7f0300bb;
    public static final int xg_box_text_3=0x7f0300bc;
    public static final int xg_box_view_demo=0x7f0300bd;
    public static final int xg_box_view_left=0x7f0300be;
    public static final int xg_box_view_right=0x7f0300bf;
    public static final int xg_box_view_text=0x7f0300c0;
    public static final int xg_box_view_top=0x7f0300c1;
    public static final int xg_box_view_top_2=0x7f0300c2;
    public static final int xg_box_view_top_3=0x7f0300c3;
    public static final int xg_box_view_topic_image=0x7f0300c4;
    public static final int xg_box_view_topic_text=0x7f0300c5;
    /**
     * Digits in a name compare by character code like letters. This entry sits after every xg_box_
     * name because '_' is below 'w'. Its variants _noimage and _notify follow it as longer names
     * beginning with it.
     */
    public static final int xgwidget_4_2=0x7f0300c6;
    public static final int xgwidget_4_2_noimage=0x7f0300c7;
    public static final int xgwidget_4_2_notify=0x7f0300c8;
    public static final int xgwidget_config=0x7f0300c9;
    /**
     * Last and highest entry: 0xca is index 202, so the table holds 203 layout IDs, indexes 0 to
     * 202 with no gaps. As a decimal int this value is 2130903040 + 202 = 2130903242.
     */
    public static final int xgwidget_config_row=0x7f0300ca;
}
