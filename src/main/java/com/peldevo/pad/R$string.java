/*
 * Holds one int constant for each of 388 named string entries of the package and nothing else: no
 * methods, no instance state and no value that changes at run time. The fields are listed by name,
 * so listing order and value order disagree. Neighbours in the listing can be far apart in number,
 * while names sharing a prefix often hold a run of consecutive numbers. The values span 2131099648
 * to 2131100035, all positive Java ints. Because they are constant expressions, they can serve
 * directly as switch case labels, and the class needs no instance to reach them.
 */
package com.peldevo.pad;

/**
 * Integer handles for the string resources of package com.peldevo.pad. Each field is a
 * compile-time constant, so the Java compiler copies the number into every class that reads it.
 * Changing a value here without rebuilding those classes leaves them holding the old number.
 */
public final class R$string
{
  /**
   * Listing order follows the names, not the numbers. about is 2131099925, while about_copyright
   * on the next line is 2131099955, 30 higher. The about_ entries themselves fill 2131099954 to
   * 2131099959, starting with about_info, then about_copyright, then about_website, then the other
   * three. That numeric order differs from the alphabetical order shown here, so a maintainer
   * should not infer a value from its place in the listing.
   */
  public static final int about = 2131099925;
  public static final int about_copyright = 2131099955;
  public static final int about_email = 2131099959;
  public static final int about_info = 2131099954;
  public static final int about_qq = 2131099958;
  public static final int about_website = 2131099956;
  public static final int about_weibo = 2131099957;
  /**
   * account_bind_success (2131099884) and account_manage (2131099898) share a prefix yet sit 14
   * apart, so a shared prefix alone does not tell how close two values are.
   */
  public static final int account_bind_success = 2131099884;
  public static final int account_manage = 2131099898;
  /**
   * Nine add_ entries form an unbroken run, from add_prompt at 2131099966 up to add_get_more at
   * 2131099974. add_null (2131099804) and add_offlinedownload_time (2131099949) fall outside that
   * run despite the shared prefix.
   */
  public static final int add_get_more = 2131099974;
  public static final int add_null = 2131099804;
  public static final int add_offlinedownload_time = 2131099949;
  public static final int add_please_enter = 2131099972;
  public static final int add_prompt = 2131099966;
  public static final int add_qq = 2131099973;
  public static final int add_result_footer = 2131099971;
  public static final int add_result_title = 2131099970;
  public static final int add_rss = 2131099967;
  public static final int add_search = 2131099969;
  public static final int add_weibo = 2131099968;
  /**
   * adjust_bright is 2131099903 and adjust_bright_title is 2131099905. The value between them,
   * 2131099904, belongs to system_bright much further down, which shows how entries related by
   * value can be split across the listing.
   */
  public static final int adjust_bright = 2131099903;
  public static final int adjust_bright_title = 2131099905;
  /**
   * The seven ads_ entries hold the highest values in the class, 2131100029 to 2131100035. They
   * are numbered in the reverse of their listed order: the first of them here holds the largest
   * value and the last holds the smallest.
   */
  public static final int ads_admob_publisher_id = 2131100035;
  public static final int ads_domob_banner_id = 2131100034;
  public static final int ads_domob_coverpage_id = 2131100033;
  public static final int ads_domob_publisher_id = 2131100032;
  public static final int ads_inmobi_id = 2131100031;
  public static final int ads_limei_banner_id = 2131100030;
  public static final int ads_limei_fullscreen_id = 2131100029;
  public static final int advanced_setting = 2131099928;
  public static final int all_account = 2131099882;
  /**
   * app_name (2131099813), app_has_update (2131099814) and updating_app (2131099815) are
   * consecutive, with saving at 2131099816 and update_now at 2131099817 right after. These five
   * lie close in value though scattered across the listing.
   */
  public static final int app_has_update = 2131099814;
  public static final int app_name = 2131099813;
  public static final int app_version = 2131099953;
  /**
   * The article_ entries spread widely, from article_num_default at 2131099908 to
   * article_flip_page at 2131099940, so no short range covers them.
   */
  public static final int article_flip_page = 2131099940;
  public static final int article_mode = 2131099922;
  public static final int article_num = 2131099936;
  public static final int article_num_default = 2131099908;
  public static final int auth_fail = 2131099894;
  public static final int authorize_success = 2131099981;
  public static final int bright_alert_content = 2131099854;
  public static final int browse_control_preference = 2131099937;
  public static final int can_not_download_under_mobile_network = 2131099999;
  /**
   * ok (2131099830), cancel (2131099831), is_cancel (2131099832) and cancel_all (2131099833) are
   * consecutive numbers. They appear far apart here only because their names sort that way.
   */
  public static final int cancel = 2131099831;
  public static final int cancel_all = 2131099833;
  public static final int change_head_portrait = 2131099977;
  public static final int channel = 2131099797;
  public static final int checkupdate = 2131099986;
  public static final int choose_section = 2131099800;
  public static final int clear_description = 2131099998;
  public static final int clear_image_cache = 2131099929;
  public static final int clear_success = 2131099944;
  public static final int clearing_cache = 2131099943;
  public static final int comment_content_hint = 2131099836;
  public static final int comment_content_hint_before_login = 2131099837;
  public static final int common_image_right = 2131099788;
  public static final int common_settings_preference = 2131099924;
  public static final int content_not_added = 2131099888;
  public static final int custom_title_text = 2131100021;
  public static final int daily_hot = 2131099792;
  public static final int data_control_preference = 2131099935;
  public static final int day_mode = 2131099902;
  public static final int default_brower = 2131099939;
  public static final int default_mode = 2131099911;
  public static final int default_mode_summary = 2131099912;
  public static final int dialog_select_dialog = 2131099838;
  public static final int donot_show = 2131099819;
  public static final int double_click_back = 2131099938;
  public static final int download_manager = 2131099926;
  public static final int download_section_manager = 2131099927;
  public static final int email_account_not_found = 2131099887;
  public static final int email_style = 2131099979;
  public static final int enable_download_section = 2131099941;
  public static final int enable_timing_download = 2131099950;
  public static final int enter_success = 2131099980;
  /**
   * The four errcode_ values are consecutive, 2131100002 to 2131100005, ordered success, cancel,
   * deny, unknown by value rather than by the listed order.
   */
  public static final int errcode_cancel = 2131100003;
  public static final int errcode_deny = 2131100004;
  public static final int errcode_success = 2131100002;
  public static final int errcode_unknown = 2131100005;
  /**
   * The 129 fields with the event_ prefix stand on consecutive lines here. Their values lie from
   * 2131099659 to 2131099787, a span of exactly 129 numbers just above the keywords_ block.
   */
  public static final int event_add_channel_from_detail = 2131099761;
  public static final int event_ads_auto_click_show = 2131099785;
  public static final int event_ads_click = 2131099783;
  public static final int event_ads_click_download = 2131099787;
  public static final int event_ads_click_show = 2131099786;
  public static final int event_ads_click_way = 2131099782;
  public static final int event_ads_show = 2131099784;
  /**
   * Within an event group, the _way entry takes the lowest number and the bare group name the
   * next. Here event_change_page_way is 2131099737 and event_change_page is 2131099738. The same
   * holds for event_introduce_way (2131099659) and event_introduce (2131099660), event_login_way
   * (2131099713) and event_login (2131099714), and event_share_way (2131099742) and event_share
   * (2131099743).
   */
  public static final int event_change_page = 2131099738;
  public static final int event_change_page_btn_click = 2131099740;
  public static final int event_change_page_screen_click = 2131099741;
  public static final int event_change_page_volumn = 2131099739;
  public static final int event_change_page_way = 2131099737;
  public static final int event_channel_item = 2131099710;
  public static final int event_channels_name = 2131099709;
  public static final int event_comment = 2131099721;
  public static final int event_comment_way = 2131099720;
  public static final int event_detail_add_section = 2131099771;
  public static final int event_detail_back = 2131099725;
  public static final int event_detail_back_byfling = 2131099728;
  public static final int event_detail_back_bykey = 2131099727;
  public static final int event_detail_back_doubleclick = 2131099726;
  public static final int event_detail_back_way = 2131099724;
  public static final int event_detail_click_comment = 2131099768;
  public static final int event_detail_click_fav = 2131099772;
  public static final int event_detail_click_font_bright = 2131099781;
  public static final int event_detail_click_more = 2131099779;
  public static final int event_detail_click_share = 2131099773;
  public static final int event_detail_click_share_xg = 2131099774;
  public static final int event_detail_click_tag = 2131099780;
  public static final int event_detail_fling_comment = 2131099769;
  public static final int event_detail_fling_next_article = 2131099778;
  public static final int event_detail_fling_pre_article = 2131099777;
  public static final int event_detail_group = 2131099766;
  public static final int event_detail_item = 2131099767;
  public static final int event_detail_next_article = 2131099776;
  public static final int event_detail_original_article = 2131099770;
  public static final int event_detail_pre_article = 2131099775;
  public static final int event_fav_search_click = 2131099702;
  public static final int event_fav_search_click_tag = 2131099703;
  public static final int event_fav_search_item = 2131099701;
  public static final int event_fav_search_way = 2131099700;
  public static final int event_first_login = 2131099667;
  public static final int event_first_login_btn = 2131099668;
  public static final int event_first_login_way = 2131099666;
  public static final int event_first_regist_btn = 2131099669;
  public static final int event_first_regist_btn_click = 2131099670;
  public static final int event_home_click_item = 2131099672;
  public static final int event_home_way = 2131099671;
  public static final int event_into_center_click = 2131099675;
  public static final int event_into_center_fling = 2131099676;
  public static final int event_into_center_grid = 2131099677;
  public static final int event_into_slide_click = 2131099673;
  public static final int event_into_slide_fling = 2131099674;
  public static final int event_introduce = 2131099660;
  public static final int event_introduce_loginbyqq = 2131099662;
  public static final int event_introduce_loginbysina = 2131099661;
  public static final int event_introduce_loginbyxg = 2131099663;
  public static final int event_introduce_try = 2131099664;
  public static final int event_introduce_try_complete = 2131099665;
  public static final int event_introduce_way = 2131099659;
  public static final int event_login = 2131099714;
  public static final int event_login_qq = 2131099717;
  public static final int event_login_renren = 2131099718;
  public static final int event_login_sina = 2131099716;
  public static final int event_login_way = 2131099713;
  public static final int event_login_peldevo = 2131099715;
  public static final int event_menu_fullscreen = 2131099736;
  public static final int event_navigate_image = 2131099730;
  public static final int event_navigate_image_way = 2131099729;
  public static final int event_navigate_save = 2131099733;
  public static final int event_navigate_share = 2131099734;
  public static final int event_navigate_zoom_in = 2131099732;
  public static final int event_navigate_zoom_out = 2131099731;
  public static final int event_plugin_add = 2131099735;
  public static final int event_read_comment = 2131099723;
  public static final int event_register = 2131099719;
  public static final int event_section_preview_item = 2131099697;
  public static final int event_section_preview_score = 2131099698;
  public static final int event_section_preview_subscribe = 2131099699;
  public static final int event_section_preview_way = 2131099696;
  public static final int event_send_comment = 2131099722;
  public static final int event_setting_offline_download_click = 2131099706;
  public static final int event_setting_offline_download_fav = 2131099708;
  public static final int event_setting_offline_download_group = 2131099704;
  public static final int event_setting_offline_download_item = 2131099705;
  public static final int event_setting_offline_download_timer = 2131099707;
  /**
   * The event_share entries run from event_share_way at 2131099742 to event_share_from_wx at
   * 2131099760. Inside that range they follow neither the listing nor their names:
   * event_share_article is 2131099758 and event_share_system is 2131099759.
   */
  public static final int event_share = 2131099743;
  public static final int event_share_article = 2131099758;
  public static final int event_share_douban = 2131099754;
  public static final int event_share_evernote = 2131099752;
  public static final int event_share_from_wx = 2131099760;
  public static final int event_share_huaban = 2131099755;
  public static final int event_share_instapaper = 2131099756;
  public static final int event_share_multi_sns = 2131099748;
  public static final int event_share_pocket = 2131099757;
  public static final int event_share_qq = 2131099745;
  public static final int event_share_renren = 2131099747;
  public static final int event_share_sina = 2131099744;
  public static final int event_share_system = 2131099759;
  public static final int event_share_way = 2131099742;
  public static final int event_share_weixin = 2131099749;
  public static final int event_share_weixin_timeline = 2131099750;
  public static final int event_share_peldevo = 2131099746;
  public static final int event_share_yinxiang = 2131099751;
  public static final int event_share_youdao = 2131099753;
  public static final int event_shortcut = 2131099763;
  public static final int event_shortcut_add = 2131099764;
  public static final int event_shortcut_use = 2131099765;
  public static final int event_shortcut_way = 2131099762;
  /**
   * The event_sliding_ values run 2131099678 to 2131099695. event_sliding_way is the first of them
   * and event_sliding_login_xg_merge the last, one above event_sliding_login_xg_replace.
   */
  public static final int event_sliding_click_avatar = 2131099680;
  public static final int event_sliding_click_cancel = 2131099687;
  public static final int event_sliding_click_daynight = 2131099686;
  public static final int event_sliding_click_fav = 2131099683;
  public static final int event_sliding_click_home = 2131099682;
  public static final int event_sliding_click_item = 2131099679;
  public static final int event_sliding_click_login = 2131099681;
  public static final int event_sliding_click_offlinedownload = 2131099685;
  public static final int event_sliding_click_setting = 2131099684;
  public static final int event_sliding_login_item = 2131099689;
  public static final int event_sliding_login_qq = 2131099691;
  public static final int event_sliding_login_sina = 2131099690;
  public static final int event_sliding_login_way = 2131099688;
  public static final int event_sliding_login_xg = 2131099692;
  public static final int event_sliding_login_xg_merge = 2131099695;
  public static final int event_sliding_login_xg_replace = 2131099694;
  public static final int event_sliding_regist_xg = 2131099693;
  public static final int event_sliding_way = 2131099678;
  public static final int event_user_path_group = 2131099711;
  public static final int event_user_path_item = 2131099712;
  public static final int exceed_word_limit = 2131099868;
  public static final int fav_tag_fail = 2131099897;
  public static final int fav_tag_success = 2131099896;
  public static final int favorite = 2131099839;
  public static final int favorite_success = 2131099866;
  /**
   * Eleven feedback-related entries fill 2131100010 to 2131100020. These include
   * send_new_feedback, submit_feedback and sending_feedback, which are listed under other letters.
   * The bare feedback field stands outside that run at 2131099985.
   */
  public static final int feedback = 2131099985;
  public static final int feedback_fail = 2131100016;
  public static final int feedback_hint = 2131100012;
  public static final int feedback_notify_desp = 2131100018;
  public static final int feedback_notify_ignore = 2131100020;
  public static final int feedback_notify_title = 2131100017;
  public static final int feedback_reply_again = 2131100019;
  public static final int feedback_success = 2131100015;
  public static final int feedback_toast = 2131100013;
  public static final int footer_more = 2131099805;
  public static final int forward_share = 2131099890;
  public static final int get_more_comment = 2131099975;
  public static final int grade = 2131099987;
  public static final int hide = 2131099834;
  public static final int image_mode = 2131099913;
  public static final int image_mode_summary = 2131099914;
  public static final int is_cancel = 2131099832;
  public static final int item_mode = 2131099900;
  public static final int item_mode_default = 2131099907;
  /**
   * The eleven keywords_ entries hold the lowest values in the class, 2131099648 to 2131099658
   * with no gap. keywords_news takes the first of them and keywords_en the last.
   */
  public static final int keywords_car = 2131099654;
  public static final int keywords_en = 2131099658;
  public static final int keywords_entertainment = 2131099653;
  public static final int keywords_fashion = 2131099655;
  public static final int keywords_financial = 2131099650;
  public static final int keywords_human = 2131099651;
  public static final int keywords_life = 2131099656;
  public static final int keywords_news = 2131099648;
  public static final int keywords_pic = 2131099657;
  public static final int keywords_sports = 2131099652;
  public static final int keywords_tech = 2131099649;
  public static final int last_refresh = 2131099812;
  public static final int loading = 2131099790;
  public static final int loading_next_fail = 2131099878;
  public static final int loading_url_error = 2131099984;
  public static final int lock_screen_default = 2131099909;
  public static final int lock_screen_string = 2131099906;
  public static final int logout_account = 2131099826;
  /**
   * The menu_ entries form two clusters. The first covers 2131099847 to 2131099860, from
   * menu_setting to menu_not_fullscreen, and also holds the unprefixed no_alert (2131099853) and
   * bright_alert_content (2131099854). The second covers 2131099989 to 2131099996, from
   * menu_comment to menu_day_night.
   */
  public static final int menu_adjust_font_bright = 2131099858;
  public static final int menu_change_font_size = 2131099852;
  public static final int menu_comment = 2131099989;
  public static final int menu_day_night = 2131099996;
  public static final int menu_favorite = 2131099990;
  public static final int menu_font_adjust = 2131099995;
  public static final int menu_forward = 2131099992;
  public static final int menu_is_fullscreen = 2131099859;
  public static final int menu_label = 2131099856;
  public static final int menu_myfavorite = 2131099850;
  public static final int menu_next = 2131099994;
  public static final int menu_not_fullscreen = 2131099860;
  public static final int menu_picture_download = 2131099848;
  public static final int menu_previous = 2131099993;
  public static final int menu_refresh = 2131099849;
  public static final int menu_report = 2131099857;
  public static final int menu_section_manage = 2131099851;
  public static final int menu_setting = 2131099847;
  public static final int menu_share = 2131099991;
  public static final int menu_thank = 2131099855;
  public static final int mobile_network_offlinedownload_mode = 2131099923;
  public static final int msg_from_wx = 2131100008;
  public static final int name_style = 2131099982;
  public static final int need_to_login = 2131099895;
  public static final int need_to_relogin = 2131099865;
  /**
   * network_unavailable (2131099874) starts a run of eight consecutive entries. The run continues
   * through service_fail, no_content, page_load_failed, loading_next_fail, no_more_content and
   * no_more_favorite_items, and ends with no_new_content at 2131099881.
   */
  public static final int network_unavailable = 2131099874;
  public static final int news_fail = 2131099862;
  public static final int news_forward_fail = 2131099871;
  public static final int news_forward_success = 2131099870;
  /**
   * news_success and news_fail (2131099861, 2131099862) are followed directly by share_success and
   * share_fail (2131099863, 2131099864). Success and fail pairs tend to sit side by side in value
   * even when the listing separates them.
   */
  public static final int news_success = 2131099861;
  public static final int night_mode = 2131099901;
  public static final int no_alert = 2131099853;
  public static final int no_app = 2131099934;
  public static final int no_camera = 2131099933;
  public static final int no_content = 2131099876;
  public static final int no_fav_tag = 2131099796;
  public static final int no_more_content = 2131099879;
  public static final int no_more_favorite_items = 2131099880;
  public static final int no_new_content = 2131099881;
  public static final int not_connect_network = 2131099889;
  public static final int offlinedownload_setting = 2131099945;
  public static final int offlinedownload_time_setting_failed = 2131099930;
  public static final int offlinedownload_time_setting_summary = 2131099948;
  public static final int ok = 2131099830;
  public static final int operation = 2131099835;
  public static final int other_time = 2131099818;
  public static final int page_load_failed = 2131099877;
  public static final int paging_method = 2131099951;
  public static final int paging_method_summary = 2131099952;
  public static final int password_style = 2131099978;
  public static final int personal_homepage = 2131099802;
  public static final int please_head_portrait = 2131099976;
  public static final int please_login_peldevo_account = 2131099821;
  public static final int please_password = 2131099820;
  public static final int please_select_twitter = 2131099872;
  /**
   * The six refresh label entries fill 2131099806 to 2131099811. By value they run pulldown pull
   * label, pullup pull label, release label, pullup release label, refreshing label, then updating
   * label, and last_refresh follows at 2131099812.
   */
  public static final int pull_to_refresh_refreshing_label = 2131099810;
  public static final int pull_to_refresh_release_label = 2131099808;
  public static final int pull_to_refresh_updating_label = 2131099811;
  public static final int pulldown_to_refresh_pull_label = 2131099806;
  public static final int pullup_to_refresh_pull_label = 2131099807;
  public static final int pullup_to_refresh_release_label = 2131099809;
  public static final int read_mode_setting = 2131099910;
  public static final int register = 2131099824;
  public static final int register_enter_otherlogin = 2131099965;
  public static final int register_enter_text = 2131099964;
  public static final int register_error = 2131099892;
  public static final int register_success = 2131099893;
  public static final int register_peldevo = 2131099825;
  public static final int rss_input_title = 2131099799;
  public static final int save_fail = 2131099823;
  public static final int save_success = 2131099822;
  public static final int save_to_note_fail = 2131099886;
  public static final int save_to_note_success = 2131099885;
  public static final int saving = 2131099816;
  public static final int search_article = 2131099798;
  public static final int search_fav_article = 2131099794;
  public static final int search_fav_keyword = 2131099795;
  public static final int search_hint = 2131099793;
  public static final int section_add_sucess = 2131099883;
  /**
   * The five section_auto_refresh entries are consecutive, 2131099917 to 2131099921. They begin
   * with section_auto_refresh_setting and end with section_auto_refresh_close.
   */
  public static final int section_auto_refresh = 2131099918;
  public static final int section_auto_refresh_always = 2131099920;
  public static final int section_auto_refresh_close = 2131099921;
  public static final int section_auto_refresh_only_wifi = 2131099919;
  public static final int section_auto_refresh_setting = 2131099917;
  public static final int section_center = 2131099801;
  public static final int select_all_section = 2131099931;
  public static final int select_all_section_content = 2131099932;
  public static final int select_text = 2131099997;
  public static final int send_comment = 2131099829;
  public static final int send_new_feedback = 2131100010;
  public static final int sending_feedback = 2131100014;
  public static final int service_fail = 2131099875;
  /**
   * setting through setting_offline_time take 2131099842 to 2131099846, directly below
   * menu_setting at 2131099847, so the settings entries and the first menu cluster meet without a
   * gap.
   */
  public static final int setting = 2131099842;
  public static final int setting_more = 2131099844;
  public static final int setting_offline_download = 2131099845;
  public static final int setting_offline_time = 2131099846;
  public static final int setting_sync = 2131099843;
  public static final int share = 2131099841;
  public static final int share_account_manage = 2131099899;
  public static final int share_fail = 2131099864;
  public static final int share_success = 2131099863;
  public static final int share_title_to_weixin = 2131100009;
  public static final int show_image = 2131099988;
  public static final int signin = 2131099828;
  public static final int signin_failed = 2131099873;
  /**
   * Seven slidingmenu_ entries fill 2131100022 to 2131100028, just below the ads_ block.
   * slidingmenu_unlogin and slidingmenu_unlogin_desp stand apart from them at 2131099960 and
   * 2131099961.
   */
  public static final int slidingmenu_clearcache = 2131100027;
  public static final int slidingmenu_day_night_switch = 2131100028;
  public static final int slidingmenu_fav = 2131100023;
  public static final int slidingmenu_home = 2131100022;
  public static final int slidingmenu_offlinedownload = 2131100025;
  public static final int slidingmenu_sectionmgr = 2131100024;
  public static final int slidingmenu_setting = 2131100026;
  public static final int slidingmenu_unlogin = 2131099960;
  public static final int slidingmenu_unlogin_desp = 2131099961;
  public static final int submit_feedback = 2131100011;
  public static final int subscription_preview = 2131099803;
  public static final int system_bright = 2131099904;
  public static final int tap_hint = 2131099791;
  public static final int text_mode = 2131099915;
  public static final int text_mode_summary = 2131099916;
  public static final int text_share = 2131099891;
  public static final int topic = 2131099789;
  public static final int unfavorite = 2131099840;
  public static final int unfavorite_success = 2131099867;
  public static final int uninstall_weixin = 2131100006;
  public static final int unsupport_weixin_timeline = 2131100007;
  public static final int update_now = 2131099817;
  public static final int update_setting = 2131099946;
  public static final int update_setting_title = 2131099947;
  public static final int updating_app = 2131099815;
  public static final int user_email_name = 2131099983;
  public static final int weibo_content_empty = 2131099869;
  /**
   * widget_4_2 is 2131100000 and widget_4_2_loaddata is 2131100001, directly below errcode_success
   * at 2131100002.
   */
  public static final int widget_4_2 = 2131100000;
  public static final int widget_4_2_loaddata = 2131100001;
  public static final int wifi_setting = 2131099942;
  /**
   * xg_login (2131099962) and xg_register (2131099963) begin a run that continues with
   * register_enter_text and register_enter_otherlogin. The add_ run then follows at 2131099966.
   */
  public static final int xg_login = 2131099962;
  public static final int xg_register = 2131099963;
  /**
   * peldevo_account stands last even though its name would sort earlier. Likewise,
   * event_login_peldevo, event_share_peldevo and register_peldevo each sit after names that sort
   * later. A field's position never affects its value. This one, 2131099827, lies between
   * logout_account (2131099826) and signin (2131099828).
   */
  public static final int peldevo_account = 2131099827;
}
