/*
 * Holds 546 named int constants, each between 0x7f080000 and 0x7f080221, so other code can use a
 * name in place of a raw number. Nothing is computed or changed at run time. Every field is a
 * static final compile-time constant, and the class has no state and no behavior beyond an empty
 * constructor. Because the values are constant expressions, the compiler copies them into any
 * class that reads them, so an edit here reaches those classes only when they are recompiled too.
 * Fields appear mostly in name order, not value order, so neighbours in the list often hold
 * distant numbers.
 */
package com.peldevo.pad;

/**
 * Being final, the class cannot be subclassed, and every member is static, so an instance carries
 * nothing. Every value shares the upper half 0x7f08, and the names differ only in the lower 16
 * bits, which run from 0x0000 to 0x0221. The top byte 0x7f is below 0x80, so each literal is a
 * positive Java int. A literal whose top byte was 0x80 or higher would turn negative when stored
 * in an int. Because the fields are constant expressions, they can also serve as case labels in a
 * switch.
 */
public final class R$id
{

	/**
	 * Worked value: 0x7f080000 is 127 × 16777216 + 8 × 65536 = 2131230720. about_copyright adds
	 * 0x16 = 22, giving 2131230742 in decimal, and about_email adds 0x12 = 18, giving 2131230738.
	 * So two fields four lines apart in the list sit four apart in value, but in the opposite
	 * order. This is the decimal form to search for when a number appears without its name.
	 */
	public static final int about_copyright = 0x7f080016;
	public static final int about_email = 0x7f080012;
	public static final int about_img = 0x7f08000f;
	public static final int about_qq = 0x7f080015;
	public static final int about_website = 0x7f080013;
	public static final int about_weibo = 0x7f080014;
	/**
	 * account_avatar_layout is 0x7f0800e0 and account_avatar is 0x7f0800e1, so these two differ by
	 * one. account_container, at 0x7f080017, sits more than 200 values lower despite the shared
	 * prefix. A common prefix in a name says nothing about how close the numbers are.
	 */
	public static final int account_avatar = 0x7f0800e1;
	public static final int account_avatar_layout = 0x7f0800e0;
	public static final int account_container = 0x7f080017;
	public static final int account_layout = 0x7f080019;
	public static final int account_manage = 0x7f0801c5;
	public static final int account_name = 0x7f08001c;
	public static final int account_name_desp = 0x7f08001d;
	public static final int account_setting_layout = 0x7f080018;
	public static final int add_section_title = 0x7f0801e7;
	public static final int add_view = 0x7f080106;
	public static final int all_rank_layout = 0x7f080181;
	public static final int all_rank_tab_layout = 0x7f080182;
	public static final int anchor = 0x7f080109;
	public static final int app_divider = 0x7f080125;
	public static final int app_name = 0x7f080010;
	public static final int app_version = 0x7f080011;
	public static final int appname = 0x7f080024;
	public static final int article_description = 0x7f080124;
	public static final int article_image = 0x7f080121;
	public static final int article_image_1 = 0x7f080129;
	public static final int article_image_2 = 0x7f08012a;
	public static final int article_image_3 = 0x7f08012b;
	public static final int article_time_author = 0x7f080126;
	public static final int article_timeauthor = 0x7f080123;
	public static final int article_title = 0x7f080122;
	public static final int author_avatar = 0x7f080042;
	public static final int author_name = 0x7f08004d;
	public static final int avatar = 0x7f080048;
	public static final int avatar_frame = 0x7f080047;
	/**
	 * back is 0x7f080081 and back_layout is 0x7f080080, while back_view, at 0x7f0800a0, is 32
	 * further on. A comparison must use the exact constant, because no range check over a prefix
	 * can gather these names.
	 */
	public static final int back = 0x7f080081;
	public static final int back_layout = 0x7f080080;
	public static final int back_view = 0x7f0800a0;
	public static final int banner = 0x7f0801c6;
	public static final int banner_line = 0x7f080030;
	public static final int banner_line_top = 0x7f080083;
	public static final int banner_title = 0x7f080084;
	public static final int both = 0x7f080002;
	public static final int box = 0x7f0801ab;
	public static final int bright_adjust = 0x7f0801af;
	public static final int bright_layout = 0x7f0801ac;
	public static final int browser = 0x7f08014c;
	/**
	 * The btn_ names are spread between 0x7f080141 (btn_register) and 0x7f08019e (btn_ok).
	 * btn_cancel, at 0x7f08019d, sits directly below btn_ok. btn_copy (0x175), btn_share (0x176)
	 * and btn_translate (0x177) run in a row, and btn_search (0x178) follows them.
	 */
	public static final int btn_all_rank = 0x7f08017c;
	public static final int btn_cancel = 0x7f08019d;
	public static final int btn_copy = 0x7f080175;
	public static final int btn_new_rank = 0x7f08017d;
	public static final int btn_ok = 0x7f08019e;
	public static final int btn_register = 0x7f080141;
	public static final int btn_search = 0x7f080178;
	public static final int btn_select_and_copy_window = 0x7f080173;
	public static final int btn_share = 0x7f080176;
	public static final int btn_translate = 0x7f080177;
	public static final int cancel = 0x7f08009b;
	public static final int center_title = 0x7f0801d7;
	public static final int change_avatar_image_text = 0x7f080188;
	public static final int channel_switch = 0x7f0801c4;
	public static final int channel_switch_layout = 0x7f0801c1;
	public static final int chapter_more = 0x7f08012d;
	public static final int chapter_title = 0x7f08012c;
	public static final int charechannel_desp = 0x7f0801c3;
	public static final int charechannel_title = 0x7f0801c2;
	public static final int closead = 0x7f080021;
	/**
	 * Most comment_ values fall between 0x7f08003a and 0x7f080045. The outliers are comment
	 * (0x033), comment_btn (0x079), comment_num (0x082) and comment_mark_view (0x19c). Code that
	 * needs the whole family has to list each name, since no single span holds them all.
	 */
	public static final int comment = 0x7f080033;
	public static final int comment_author = 0x7f080044;
	public static final int comment_avatar = 0x7f08003d;
	public static final int comment_avatar_frame = 0x7f08003c;
	public static final int comment_avatar_frame_row = 0x7f080041;
	public static final int comment_btn = 0x7f080079;
	public static final int comment_content = 0x7f080040;
	public static final int comment_content_layout = 0x7f08003e;
	public static final int comment_item_layout = 0x7f080043;
	public static final int comment_list = 0x7f080039;
	public static final int comment_mark_view = 0x7f08019c;
	public static final int comment_num = 0x7f080082;
	public static final int comment_send = 0x7f08003f;
	public static final int comment_send_layout = 0x7f08003a;
	public static final int comment_sent_line = 0x7f08003b;
	public static final int comment_time = 0x7f080045;
	public static final int common_back = 0x7f080036;
	public static final int common_back_layout = 0x7f080035;
	public static final int common_background = 0x7f0800f5;
	public static final int common_banner = 0x7f080034;
	public static final int common_banner_divider_left = 0x7f080150;
	public static final int common_banner_divider_right = 0x7f080151;
	public static final int common_box_banner = 0x7f08004f;
	public static final int common_search_layout = 0x7f0800aa;
	public static final int common_section_row = 0x7f080046;
	public static final int common_title = 0x7f080037;
	public static final int confirm_layout = 0x7f080095;
	public static final int contact_way = 0x7f0801bb;
	public static final int content_frame = 0x7f080051;
	public static final int copyright = 0x7f080055;
	public static final int copyright_lable = 0x7f080193;
	public static final int cover_ads = 0x7f080023;
	public static final int cover_flip = 0x7f08005d;
	public static final int cover_photo = 0x7f08005b;
	public static final int coverpage_layout = 0x7f08005a;
	public static final int coverpage_text = 0x7f08005c;
	/**
	 * The cp_ names are nine consecutive values, 0x7f080060 to 0x7f080068, but the list order
	 * differs from the value order. cp_avatar_layout is the lowest at 0x060. cp_avatar is 0x061
	 * and cp_avatar_frame is 0x062. cp_update_num is the highest at 0x068.
	 */
	public static final int cp_avatar = 0x7f080061;
	public static final int cp_avatar_frame = 0x7f080062;
	public static final int cp_avatar_layout = 0x7f080060;
	public static final int cp_desc = 0x7f080067;
	public static final int cp_edit = 0x7f080063;
	public static final int cp_fan = 0x7f080066;
	public static final int cp_name = 0x7f080064;
	public static final int cp_star = 0x7f080065;
	public static final int cp_update_num = 0x7f080068;
	public static final int currentversion = 0x7f08001e;
	public static final int custom_section_list = 0x7f08006e;
	public static final int daily_hot = 0x7f0800b9;
	public static final int dash_line = 0x7f0800ce;
	public static final int day_night_layout = 0x7f0801b3;
	public static final int delete_button = 0x7f0800cb;
	public static final int delete_layout = 0x7f0800ca;
	public static final int description = 0x7f08006d;
	public static final int desp = 0x7f080025;
	public static final int detail = 0x7f080027;
	public static final int detail_articlewebview = 0x7f080026;
	public static final int detail_banner = 0x7f08002e;
	public static final int detail_banner_content = 0x7f080029;
	public static final int detail_banner_layout = 0x7f08002d;
	public static final int detail_banner_right = 0x7f08002f;
	public static final int detail_banner_top = 0x7f08007e;
	public static final int detail_main = 0x7f080028;
	public static final int detail_page = 0x7f08007f;
	public static final int detailpage_tweet_layout = 0x7f080087;
	public static final int dialog_divider = 0x7f08009a;
	public static final int drag_layout = 0x7f0801a7;
	public static final int empty = 0x7f0801a8;
	public static final int empty_progress = 0x7f080098;
	public static final int empty_text = 0x7f080097;
	public static final int empty_view = 0x7f080096;
	/**
	 * empy_view (0x7f080038) and empty_view (0x7f080096) are separate constants with different
	 * values. Code written against one will not match the other.
	 */
	public static final int empy_view = 0x7f080038;
	public static final int enter_back = 0x7f0800ef;
	public static final int enter_home = 0x7f0801f4;
	public static final int enter_layout = 0x7f0800ee;
	public static final int enter_ok = 0x7f0800f4;
	public static final int enter_password = 0x7f0800f3;
	public static final int enter_username = 0x7f0800f1;
	public static final int exit_none_alert = 0x7f080032;
	public static final int external_brower = 0x7f080100;
	public static final int fav_list = 0x7f0800ad;
	public static final int fav_tag_list = 0x7f0800b0;
	public static final int fav_tag_list_empty_view = 0x7f0800ac;
	public static final int favorite_btn = 0x7f08007a;
	public static final int feedback_bottom_layout = 0x7f0801b8;
	public static final int feedback_content = 0x7f0801b7;
	public static final int feedback_detail_content = 0x7f08011e;
	public static final int feedback_layout = 0x7f0801b6;
	public static final int feedback_list = 0x7f0800b2;
	public static final int feedback_list_layout = 0x7f0800b1;
	public static final int feedback_send = 0x7f0801ba;
	public static final int feedback_shadow_line = 0x7f0801b9;
	public static final int feedback_time = 0x7f08011d;
	public static final int feedback_title = 0x7f08011c;
	public static final int fill = 0x7f080004;
	public static final int first_item_dot = 0x7f0800d0;
	public static final int first_item_title = 0x7f0800c5;
	public static final int first_title = 0x7f0800da;
	public static final int first_title_layout = 0x7f0800cf;
	/**
	 * fling is 0x7f08000a. The lowest fifteen values, 0x000 through 0x00e, belong to
	 * pullDownFromTop, pullUpFromBottom, both, stroke, fill, left, right, margin, fullscreen,
	 * none, fling, slide, slideRight, slideLeft and selected_view, in that value order. That order
	 * differs from their places in this list.
	 */
	public static final int fling = 0x7f08000a;
	public static final int font_adjust = 0x7f08007c;
	public static final int font_adjust_layout = 0x7f0801b0;
	public static final int font_bigger = 0x7f0801b2;
	public static final int font_smaller = 0x7f0801b1;
	public static final int footer_progress = 0x7f0800b7;
	public static final int footer_text = 0x7f0800b6;
	public static final int footer_view_layout = 0x7f0800b5;
	public static final int frameLayout1 = 0x7f080172;
	public static final int fullscreen = 0x7f080008;
	public static final int gifview = 0x7f0800b8;
	public static final int guide = 0x7f0800bb;
	public static final int head_avatar_layout = 0x7f080187;
	public static final int home_add_button = 0x7f0800e8;
	public static final int home_favorite = 0x7f0800c2;
	public static final int home_foreground_view = 0x7f0800c8;
	public static final int home_grid_add = 0x7f0800c4;
	public static final int home_layout = 0x7f0800bc;
	public static final int home_list = 0x7f0800d4;
	public static final int home_list_foot_layout = 0x7f0800d6;
	public static final int home_page = 0x7f0800c1;
	public static final int home_progress_bar = 0x7f0800c0;
	public static final int home_refresh = 0x7f0800bf;
	public static final int home_slide_button = 0x7f0800e6;
	public static final int home_title = 0x7f0800e7;
	public static final int home_top_banner = 0x7f0800bd;
	public static final int home_top_divider = 0x7f0800d5;
	public static final int homepage_list = 0x7f080166;
	public static final int hot_item_desc = 0x7f0800ed;
	public static final int hot_item_layout = 0x7f0800ec;
	public static final int hot_item_title = 0x7f0800eb;
	public static final int hot_section = 0x7f080146;
	public static final int hot_section_item_layout = 0x7f0800e9;
	public static final int hot_section_title = 0x7f0800ea;
	public static final int icon_custom = 0x7f08006c;
	public static final int icon_lable_useremail = 0x7f08018c;
	public static final int icon_lable_username = 0x7f08013f;
	public static final int icon_lable_userpwd = 0x7f080140;
	public static final int icon_new_content = 0x7f0800d9;
	/**
	 * imageView1 is 0x7f080174 and imageView3 is 0x7f080179. No imageView2 is declared here, so
	 * the digit in the name does not predict the value. frameLayout1 (0x172), linearLayout1
	 * (0x156) and textView1 (0x1fd) each stand alone in the same way.
	 */
	public static final int imageView1 = 0x7f080174;
	public static final int imageView3 = 0x7f080179;
	public static final int image_container = 0x7f0801f7;
	public static final int image_gallery = 0x7f0801f8;
	public static final int image_layout = 0x7f080137;
	public static final int image_oper = 0x7f0800fa;
	public static final int info_layout = 0x7f08005f;
	public static final int item_ads_layout_view = 0x7f080020;
	public static final int item_article_layout_view_2 = 0x7f080127;
	public static final int item_article_layout_view_3 = 0x7f080128;
	public static final int item_back = 0x7f0800ff;
	public static final int item_box = 0x7f0800fd;
	public static final int item_browser = 0x7f0800fe;
	public static final int item_content = 0x7f080050;
	public static final int item_head_layout = 0x7f080119;
	public static final int item_image = 0x7f08010b;
	public static final int item_image_frame_layout = 0x7f08010a;
	public static final int item_layout = 0x7f080202;
	public static final int item_layout_view = 0x7f08005e;
	public static final int item_list = 0x7f0800a7;
	public static final int item_refresh = 0x7f080102;
	public static final int item_section_image = 0x7f0801be;
	public static final int item_section_title = 0x7f0801bf;
	public static final int item_subtitle = 0x7f0801fe;
	public static final int item_time = 0x7f08004e;
	public static final int item_title = 0x7f08004c;
	public static final int item_webview_progress = 0x7f080103;
	public static final int keyword_item_btn = 0x7f08011b;
	public static final int keyword_item_layout = 0x7f08011a;
	public static final int keyword_layout = 0x7f0801a0;
	public static final int last_chapter_title = 0x7f0800cc;
	public static final int last_update_time = 0x7f080112;
	public static final int last_update_title = 0x7f080113;
	public static final int layout1 = 0x7f0801ff;
	public static final int layout2 = 0x7f080200;
	public static final int layout3 = 0x7f080201;
	public static final int layout_frame = 0x7f080142;
	public static final int left = 0x7f080005;
	public static final int less_bright = 0x7f0801ad;
	public static final int linearLayout1 = 0x7f080156;
	public static final int list_divider = 0x7f0801df;
	public static final int list_item_tweet_row_layout = 0x7f080133;
	public static final int list_refresh_bottom = 0x7f08013c;
	public static final int list_refresh_top = 0x7f08013d;
	public static final int loading_layout = 0x7f080167;
	public static final int login_layout = 0x7f080057;
	public static final int login_register_logo = 0x7f080052;
	public static final int logo_avatar = 0x7f0800df;
	public static final int logo_home_frame = 0x7f0800e2;
	public static final int logo_layout = 0x7f0800de;
	public static final int logo_name_layout = 0x7f0800e3;
	public static final int logout = 0x7f080165;
	public static final int margin = 0x7f080007;
	/**
	 * Fourteen menu_ fields fill the unbroken run 0x7f080214 to 0x7f080221: menu_showimage,
	 * full_screen, refresh, favorite, share, forward, font_adjust, previous, next,
	 * picture_download, night_mode, setting, section_manage and search, in that order.
	 * menu_account (0x143), menu_label (0x170) and menu_adjust_font_bright (0x171) lie outside
	 * that run. menu_previous (0x21b) is one below menu_next (0x21c), although next comes first in
	 * the name order.
	 */
	public static final int menu_account = 0x7f080143;
	public static final int menu_adjust_font_bright = 0x7f080171;
	public static final int menu_favorite = 0x7f080217;
	public static final int menu_font_adjust = 0x7f08021a;
	public static final int menu_forward = 0x7f080219;
	public static final int menu_full_screen = 0x7f080215;
	public static final int menu_label = 0x7f080170;
	public static final int menu_next = 0x7f08021c;
	public static final int menu_night_mode = 0x7f08021e;
	public static final int menu_picture_download = 0x7f08021d;
	public static final int menu_previous = 0x7f08021b;
	public static final int menu_refresh = 0x7f080216;
	public static final int menu_search = 0x7f080221;
	public static final int menu_section_manage = 0x7f080220;
	public static final int menu_setting = 0x7f08021f;
	public static final int menu_share = 0x7f080218;
	public static final int menu_showimage = 0x7f080214;
	public static final int mobile_home_layout = 0x7f0800db;
	public static final int mobile_home_loading_layout = 0x7f080144;
	public static final int mode_day = 0x7f0801b4;
	public static final int mode_night = 0x7f0801b5;
	public static final int more_bright = 0x7f0801ae;
	public static final int more_search = 0x7f0800a2;
	public static final int more_tag = 0x7f0800e5;
	public static final int name_section1 = 0x7f080071;
	public static final int name_section2 = 0x7f080073;
	public static final int name_section3 = 0x7f080075;
	public static final int name_section4 = 0x7f080077;
	public static final int new_rank_layout = 0x7f080183;
	public static final int new_rank_tab_layout = 0x7f080184;
	public static final int new_section = 0x7f0801dd;
	public static final int new_tag = 0x7f080093;
	public static final int next_article = 0x7f080086;
	public static final int none = 0x7f080009;
	public static final int novel_author = 0x7f080115;
	public static final int novel_chapter = 0x7f080132;
	public static final int novel_desp = 0x7f080130;
	public static final int novel_info = 0x7f080114;
	public static final int novel_info_text = 0x7f080117;
	public static final int novel_item_line = 0x7f080131;
	public static final int novel_last_update = 0x7f080116;
	public static final int novel_oper_banner = 0x7f080118;
	public static final int novel_shortcut = 0x7f08012f;
	public static final int novel_time = 0x7f0800cd;
	public static final int novel_title = 0x7f08010f;
	public static final int novel_update_layout = 0x7f080111;
	public static final int oauth_back = 0x7f08014a;
	public static final int oauth_title = 0x7f08014b;
	/**
	 * The odd_ fields span 0x7f08014d to 0x7f080162, but that span is not theirs alone.
	 * common_banner_divider_left (0x150), common_banner_divider_right (0x151) and linearLayout1
	 * (0x156) sit inside it. A test such as value >= odd_alllayout && value <=
	 * odd_notification_text_finish would therefore also accept those three.
	 */
	public static final int odd_alllayout = 0x7f08014d;
	public static final int odd_becanceled = 0x7f080159;
	public static final int odd_cancelsectiondown = 0x7f08015c;
	public static final int odd_containlayout = 0x7f080152;
	public static final int odd_detaillist = 0x7f080155;
	public static final int odd_hideview = 0x7f08014e;
	public static final int odd_notification_icon = 0x7f08015d;
	public static final int odd_notification_icon_finish = 0x7f080161;
	public static final int odd_notification_per = 0x7f08015f;
	public static final int odd_notification_pertext = 0x7f080160;
	public static final int odd_notification_text = 0x7f08015e;
	public static final int odd_notification_text_finish = 0x7f080162;
	public static final int odd_sectioninfo = 0x7f080158;
	public static final int odd_sectionisfinish = 0x7f08015b;
	public static final int odd_sectionisloading = 0x7f08015a;
	public static final int odd_sectiontitle = 0x7f080157;
	public static final int odd_showdownloadprog = 0x7f080153;
	public static final int odd_showdownper = 0x7f080154;
	public static final int odd_stopall = 0x7f08014f;
	public static final int ok = 0x7f08009c;
	public static final int oper_type = 0x7f08011f;
	public static final int oper_view = 0x7f080195;
	public static final int operate_bar = 0x7f0801f9;
	public static final int order_view = 0x7f08010e;
	public static final int page_bottom = 0x7f0800b4;
	public static final int page_control_layout = 0x7f0800a4;
	public static final int page_down = 0x7f08002c;
	public static final int page_item = 0x7f0801d8;
	public static final int page_num = 0x7f0800a5;
	public static final int page_up = 0x7f08002b;
	public static final int paged_view = 0x7f080078;
	public static final int pager = 0x7f0800be;
	public static final int password_layout = 0x7f0800f2;
	public static final int personal_avatar = 0x7f08016b;
	public static final int personal_avatar_frame = 0x7f08016c;
	public static final int personal_avatar_layout = 0x7f08016a;
	public static final int personal_coin = 0x7f08016f;
	public static final int personal_exp = 0x7f08016e;
	public static final int personal_homepage = 0x7f080163;
	public static final int personal_homepage_title = 0x7f080164;
	public static final int personal_name = 0x7f08016d;
	public static final int previous_article = 0x7f080085;
	public static final int progress = 0x7f080069;
	public static final int progress_bar = 0x7f080108;
	public static final int progress_message = 0x7f08006a;
	public static final int progress_text = 0x7f0801d3;
	public static final int progressbar_layout = 0x7f080101;
	public static final int publish_view = 0x7f080105;
	/**
	 * pullDownFromTop holds 0x7f080000, the lowest value here, equal to 2131230720 in decimal.
	 * pullUpFromBottom is one higher at 2131230721. Unlike most fields, these two are written in
	 * camel case, and the value order puts them ahead of every lowercase name.
	 */
	public static final int pullDownFromTop = 0x7f080000;
	public static final int pullUpFromBottom = 0x7f080001;
	public static final int pull_refresh_loadingLayout = 0x7f080145;
	public static final int pull_refresh_scrollview = 0x7f0800dc;
	public static final int pull_to_refresh_image = 0x7f08013b;
	public static final int pull_to_refresh_layout = 0x7f080136;
	public static final int pull_to_refresh_progress = 0x7f08013a;
	public static final int pull_to_refresh_text = 0x7f080138;
	public static final int pull_to_refresh_time = 0x7f080139;
	public static final int rank_all_list = 0x7f08017f;
	public static final int rank_banner = 0x7f08017b;
	public static final int rank_flipper = 0x7f08017e;
	public static final int rank_new_list = 0x7f080180;
	public static final int recommand_show_view = 0x7f0801d9;
	public static final int recommand_show_view_1 = 0x7f0801e3;
	public static final int recommand_show_view_2 = 0x7f0801e4;
	public static final int recommand_show_view_3 = 0x7f0801e5;
	public static final int recommend_center_show = 0x7f080185;
	public static final int refresh_btn = 0x7f08007d;
	public static final int refresh_progress = 0x7f080168;
	public static final int refresh_text = 0x7f080169;
	public static final int refresh_view = 0x7f080107;
	public static final int refreshing_layout = 0x7f0800dd;
	/**
	 * The register_ names are scattered. register_head is 0x01a, and register_enter_title is
	 * 0x053. register_by_sina is 0x056, and register_by_qq and register_enter_login are 0x058 and
	 * 0x059. register_enter_common_header is 0x13e. Most of the rest fall between register_layout
	 * (0x186) and register_enter_register (0x192).
	 */
	public static final int register_by_qq = 0x7f080058;
	public static final int register_by_sina = 0x7f080056;
	public static final int register_confirm = 0x7f080190;
	public static final int register_edit_email = 0x7f08018d;
	public static final int register_edit_email_layout = 0x7f08018b;
	public static final int register_edit_name = 0x7f08018a;
	public static final int register_edit_name_layout = 0x7f080189;
	public static final int register_edit_password = 0x7f08018f;
	public static final int register_edit_password_layout = 0x7f08018e;
	public static final int register_enter_common_header = 0x7f08013e;
	public static final int register_enter_layout = 0x7f080191;
	public static final int register_enter_login = 0x7f080059;
	public static final int register_enter_register = 0x7f080192;
	public static final int register_enter_title = 0x7f080053;
	public static final int register_head = 0x7f08001a;
	public static final int register_head_frame = 0x7f08001b;
	public static final int register_layout = 0x7f080186;
	public static final int retweet_content = 0x7f080090;
	public static final int retweet_image = 0x7f080091;
	public static final int retweet_layout = 0x7f080120;
	public static final int right = 0x7f080006;
	public static final int right_image = 0x7f08004b;
	public static final int root = 0x7f080135;
	public static final int rss_container = 0x7f080198;
	public static final int rss_input = 0x7f080196;
	public static final int rss_input_title = 0x7f080197;
	public static final int rss_list = 0x7f080194;
	public static final int save_btn = 0x7f0801fc;
	public static final int score_mark_dialog = 0x7f080199;
	public static final int screen_name_layout = 0x7f0800e4;
	public static final int scroll_view = 0x7f080088;
	public static final int search = 0x7f0800a9;
	public static final int search_background = 0x7f0800a8;
	public static final int search_edittext = 0x7f0800ab;
	public static final int search_empty_view = 0x7f0801e8;
	public static final int search_keyword_title = 0x7f08019f;
	public static final int search_sign = 0x7f0801dc;
	public static final int search_view_layout = 0x7f0801a1;
	public static final int second_item_dot = 0x7f0800d2;
	public static final int second_item_title = 0x7f0800d3;
	public static final int second_title_layout = 0x7f0800d1;
	public static final int section = 0x7f08009d;
	/**
	 * section1 to section4 hold the even values 0x070, 0x072, 0x074 and 0x076. name_section1 to
	 * name_section4 hold the odd values in between, 0x071 to 0x077. For example, section2 is
	 * 0x7f080072 and name_section2 is 0x7f080073. paged_view follows at 0x078.
	 */
	public static final int section1 = 0x7f080070;
	public static final int section2 = 0x7f080072;
	public static final int section3 = 0x7f080074;
	public static final int section4 = 0x7f080076;
	public static final int section_avatar = 0x7f0800d8;
	public static final int section_delete = 0x7f0801a9;
	public static final int section_drag_opr_list = 0x7f0801a6;
	public static final int section_foot_image = 0x7f0800d7;
	public static final int section_gridview = 0x7f0800ba;
	public static final int section_image = 0x7f0800c7;
	public static final int section_item_framelayout = 0x7f0800c3;
	public static final int section_list = 0x7f0801a2;
	public static final int section_manage_back = 0x7f0801a4;
	public static final int section_manage_title = 0x7f0801a5;
	public static final int section_move = 0x7f0801aa;
	public static final int section_oper_layout = 0x7f08009f;
	public static final int section_page_progress = 0x7f0800a6;
	public static final int section_title = 0x7f0800c6;
	public static final int section_title_banner = 0x7f08009e;
	public static final int section_title_seperate_line = 0x7f0800a3;
	public static final int section_title_text_view = 0x7f0800a1;
	public static final int section_window_container = 0x7f0801a3;
	public static final int seekbar_adjust_bright = 0x7f080031;
	public static final int select_ok = 0x7f08006f;
	public static final int selected_view = 0x7f08000e;
	public static final int send = 0x7f0800f7;
	public static final int send_new_feedback = 0x7f0800b3;
	public static final int setting_banner = 0x7f08020f;
	public static final int shadow_line = 0x7f080110;
	public static final int share_article_image = 0x7f0801ee;
	public static final int share_article_time_author = 0x7f0801ef;
	public static final int share_btn = 0x7f08007b;
	public static final int share_item = 0x7f0801ec;
	public static final int share_panel_items = 0x7f0801bd;
	public static final int share_title = 0x7f0801ed;
	public static final int sharechannel_center_listview = 0x7f0801c7;
	public static final int sharechannel_icon = 0x7f0801c0;
	public static final int slide = 0x7f08000b;
	/**
	 * slideLeft is 0x7f08000d and slideRight is 0x7f08000c, so Right is the lower of the pair even
	 * though Left comes first here. Both share the low range 0x000 to 0x00e with slide, fling and
	 * the other single-word names.
	 */
	public static final int slideLeft = 0x7f08000d;
	public static final int slideRight = 0x7f08000c;
	public static final int slidingmenu_body = 0x7f08001f;
	public static final int slidingmenu_clear_cache = 0x7f0801cb;
	public static final int slidingmenu_day_night = 0x7f0801cc;
	public static final int slidingmenu_icon = 0x7f0801c8;
	public static final int slidingmenu_more_lable = 0x7f0801ca;
	public static final int slidingmenu_title = 0x7f0801c9;
	public static final int slidingmenumain = 0x7f0801cd;
	public static final int spinner_back = 0x7f0801d1;
	public static final int spinner_listview = 0x7f0801d0;
	public static final int spinner_title = 0x7f0801d2;
	public static final int spinner_window = 0x7f0801ce;
	public static final int spinner_window_banner = 0x7f0801cf;
	public static final int star_mark_view = 0x7f08019b;
	public static final int stroke = 0x7f080003;
	public static final int subView = 0x7f0800fb;
	public static final int sub_content_frame = 0x7f0801d4;
	public static final int sub_scription_title = 0x7f080148;
	public static final int sub_subscription = 0x7f080147;
	public static final int subscribe = 0x7f0801e1;
	public static final int subscription_avatar = 0x7f0801da;
	public static final int subscription_avatar_layout = 0x7f0801de;
	public static final int subscription_center_grid_list = 0x7f080149;
	public static final int subscription_center_list = 0x7f0801d5;
	public static final int subscription_preview = 0x7f0801e0;
	public static final int subscription_preview_list = 0x7f0801e2;
	public static final int subscription_preview_title = 0x7f08019a;
	public static final int subscription_search_layout = 0x7f0801e6;
	public static final int subscription_title = 0x7f0801d6;
	public static final int subscription_title_layout = 0x7f0801db;
	public static final int subtitle = 0x7f08004a;
	public static final int system_bright = 0x7f08017a;
	public static final int tab_indicator = 0x7f0801e9;
	public static final int tab_title = 0x7f0801ea;
	public static final int tag_list = 0x7f080099;
	public static final int tag_list_layout = 0x7f080094;
	public static final int tag_name = 0x7f0800ae;
	public static final int tag_num = 0x7f0800af;
	public static final int textView1 = 0x7f0801fd;
	public static final int title = 0x7f080049;
	public static final int title_layout = 0x7f08006b;
	public static final int topic_content = 0x7f08010d;
	public static final int topic_head = 0x7f0801eb;
	public static final int topic_label = 0x7f08012e;
	public static final int topic_title = 0x7f08010c;
	/**
	 * Most tweet_ names sit between 0x7f080089 (tweet_author_layout) and 0x7f080092 (tweet_image),
	 * with tweet_athor_avatar at 0x08a inside that run. tweet_user_avatar (0x134), tweet_edit_text
	 * (0x0f8), tweet_section_title (0x0f6), tweet_section_select (0x1f1) and tweet_section_list
	 * (0x1f2) lie well outside it.
	 */
	public static final int tweet_athor_avatar = 0x7f08008a;
	public static final int tweet_author_layout = 0x7f080089;
	public static final int tweet_author_name = 0x7f08008b;
	public static final int tweet_banner_line = 0x7f08008d;
	public static final int tweet_content = 0x7f08008e;
	public static final int tweet_create_time = 0x7f08008c;
	public static final int tweet_edit_text = 0x7f0800f8;
	public static final int tweet_image = 0x7f080092;
	public static final int tweet_public_banner_down = 0x7f0800f9;
	public static final int tweet_refer = 0x7f08008f;
	public static final int tweet_section_list = 0x7f0801f2;
	public static final int tweet_section_select = 0x7f0801f1;
	public static final int tweet_section_title = 0x7f0800f6;
	public static final int tweet_user_avatar = 0x7f080134;
	public static final int update_despimg = 0x7f0801f3;
	public static final int update_num = 0x7f0800c9;
	public static final int user_guide_page = 0x7f0801f5;
	public static final int user_guide_pagenum = 0x7f0801f6;
	public static final int username_layout = 0x7f0800f0;
	public static final int web_view = 0x7f08002a;
	public static final int webload_progress = 0x7f080104;
	public static final int welcome_to_qqgroup = 0x7f0801bc;
	/**
	 * The widget_ values run from 0x7f080203 (widget_layout_image) to 0x7f080213
	 * (widgetrow_section_name). Other names sit inside that span: xg_widget_layout (0x204),
	 * xgwidget_config_layout (0x20e) and setting_banner (0x20f). widget_4_2_notifyface is 0x20c
	 * and widget_4_2_notifytext is 0x20d.
	 */
	public static final int widget_4_2_notifyface = 0x7f08020c;
	public static final int widget_4_2_notifytext = 0x7f08020d;
	public static final int widget_configure_row = 0x7f080211;
	public static final int widget_detaillist = 0x7f080210;
	public static final int widget_layout = 0x7f08020b;
	public static final int widget_layout_appname = 0x7f080207;
	public static final int widget_layout_detail = 0x7f08020a;
	public static final int widget_layout_forward = 0x7f080208;
	public static final int widget_layout_from = 0x7f080206;
	public static final int widget_layout_image = 0x7f080203;
	public static final int widget_layout_next = 0x7f080209;
	public static final int widget_layout_title = 0x7f080205;
	public static final int widgetrow_section_image = 0x7f080212;
	public static final int widgetrow_section_name = 0x7f080213;
	public static final int word_number = 0x7f0801f0;
	public static final int xg_box_layout = 0x7f0800fc;
	public static final int xg_start = 0x7f080054;
	public static final int xg_widget_layout = 0x7f080204;
	public static final int xgwidget_config_layout = 0x7f08020e;
	/**
	 * peldevo is 0x7f080022, which is 2131230720 + 34 = 2131230754. It is listed between
	 * xgwidget_config_layout and zoom_in_btn, outside the name order the other fields keep. Its
	 * value sits among the low entries, next to cover_ads (0x023) and closead (0x021).
	 */
	public static final int peldevo = 0x7f080022;
	/**
	 * zoom_in_btn is 0x7f0801fa and zoom_out_btn is 0x7f0801fb. Right after them come save_btn
	 * (0x1fc) and textView1 (0x1fd).
	 */
	public static final int zoom_in_btn = 0x7f0801fa;
	public static final int zoom_out_btn = 0x7f0801fb;

	/**
	 * The constructor does nothing and no member reads instance state, so a created object has no
	 * use beyond its type. Every value here is reached through the class name as a static field.
	 */
	public R$id()
	{
	}
}
