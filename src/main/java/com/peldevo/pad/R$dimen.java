/*
 * Holds the integer IDs of the app's dimension resources: one public static final int per name,
 * for code to pass to Android's Resources methods such as getDimension or getDimensionPixelSize,
 * which return the actual size, margin or text size. Each value follows the platform's 0xPPTTEEEE
 * layout: package byte 0x7f, type byte 0x0a for this dimen group, and a 16-bit entry index. The
 * class keeps no state and has no methods. Each initializer is a constant expression, so javac
 * copies the number into every class that reads the field, and a changed value reaches those
 * classes only once they are recompiled.
 */
package com.peldevo.pad;

/**
 * Declared final, so it cannot be subclassed. With no constructor declared, Java supplies a public
 * no-argument one, but every member is static and nothing needs an instance. A field's value is a
 * lookup key, not a size in pixels: using it directly as a width or padding gives a huge number.
 */
public final class R$dimen {
    /**
     * Worked split of 0x7f0a0000: shifting right by 24 gives package 0x7f, (id >> 16) & 0xff gives
     * type 0x0a, and id & 0xffff gives entry 0x0000, the lowest entry index in this class.
     */
    public static final int progress_message_size = 0x7f0a0000;
    /**
     * Entry 0x00c7 (199) sits among entries 0x0000 to 0x0005, so declaration order here says
     * nothing about entry order. Look fields up by name, not by position. If two names were given
     * the same value, both would fetch the same resource.
     */
    public static final int progress_size = 0x7f0a00c7;
    public static final int custom_progress_padding = 0x7f0a0001;
    public static final int share_pannel_list_margin = 0x7f0a0002;
    public static final int custom_progress_height = 0x7f0a0003;
    public static final int home_margin = 0x7f0a0004;
    public static final int home_dot_margin = 0x7f0a0005;
    public static final int home_top = 0x7f0a0006;
    public static final int home_logo_name_size = 0x7f0a0007;
    public static final int hot_section_title_text_size = 0x7f0a0008;
    public static final int home_gridview_margin = 0x7f0a0009;
    public static final int home_spacing = 0x7f0a000a;
    public static final int home_gridview_item_margin = 0x7f0a000b;
    public static final int home_gridview_item_title_margin = 0x7f0a000c;
    public static final int home_gridview_article_title_text_size = 0x7f0a000d;
    public static final int home_gridview_section_title_text_size = 0x7f0a000e;
    public static final int home_gridview_text_title_height = 0x7f0a000f;
    public static final int home_gridview_item_first_text_size = 0x7f0a0010;
    public static final int home_refreshing_layout_height = 0x7f0a0011;
    public static final int home_refreshing_progress_height = 0x7f0a0012;
    public static final int subscription_title_margin = 0x7f0a0013;
    public static final int subscription_show_height = 0x7f0a0014;
    public static final int subscription_row_size = 0x7f0a0015;
    public static final int subscription_row_margin = 0x7f0a0016;
    public static final int subscription_row_title_size = 0x7f0a0017;
    public static final int rank_tab_height = 0x7f0a0018;
    public static final int rank_tab_height_2 = 0x7f0a0019;
    public static final int subscription_tab_height = 0x7f0a001a;
    public static final int subscription_viewpage_marginbottom = 0x7f0a001b;
    public static final int subscription_tab_title_height = 0x7f0a001c;
    public static final int subscription_search_height = 0x7f0a001d;
    public static final int subscription_search_icon_size = 0x7f0a001e;
    public static final int subscription_rank_btn_width = 0x7f0a001f;
    public static final int subscription_rank_btn_height = 0x7f0a0020;
    public static final int subscription_novel_cover_width = 0x7f0a0021;
    public static final int subscription_novel_cover_height = 0x7f0a0022;
    public static final int subscription_keyword_size = 0x7f0a0023;
    public static final int subscription_keyword_padding_v = 0x7f0a0024;
    public static final int subscription_keyword_padding_h = 0x7f0a0025;
    public static final int subscription_keyword_padding = 0x7f0a0026;
    public static final int title_padding_left = 0x7f0a0027;
    /**
     * These three entries are 0x0029, 0x002a and 0x002d, which leaves a gap after
     * title_padding_left at 0x0027. Entry 0x0028 is custom_section_item_padding_left_right,
     * declared near the end of the class.
     */
    public static final int custom_section_item_padding_top = 0x7f0a0029;
    public static final int custom_section_item_padding_bottom = 0x7f0a002a;
    /**
     * custom_item_desp_text_size (0x002d) comes before custom_title_text_size (0x002c), and the
     * next line holds 0x002b, so these three run backwards against their entry indices.
     */
    public static final int custom_item_desp_text_size = 0x7f0a002d;
    public static final int custom_title_text_size = 0x7f0a002c;
    public static final int custom_section_item_desp_paddingtop = 0x7f0a002b;
    /**
     * custom_button_height is 0x002f and custom_item_desp_max_width is 0x002e; together with the
     * lines above they fill 0x0028 to 0x002f with no repeats.
     */
    public static final int custom_button_height = 0x7f0a002f;
    public static final int custom_item_desp_max_width = 0x7f0a002e;
    public static final int welcome_button_margin = 0x7f0a0030;
    public static final int welcome_button_margin_top_bottom = 0x7f0a0031;
    /**
     * welcome_logo_size (0x0033) is declared before welcome_logo_margin_top (0x0032). The rest of
     * the welcome_ run climbs by one from 0x0034 to 0x003d.
     */
    public static final int welcome_logo_size = 0x7f0a0033;
    public static final int welcome_logo_margin_top = 0x7f0a0032;
    public static final int welcome_title_margin_top = 0x7f0a0034;
    public static final int welcome_desp_margin_top = 0x7f0a0035;
    public static final int welcome_title_size = 0x7f0a0036;
    public static final int welcome_desp_size = 0x7f0a0037;
    public static final int welcome_copyright = 0x7f0a0038;
    public static final int welcome_tryread_margin_bottom = 0x7f0a0039;
    public static final int welcome_tryread_margin_top = 0x7f0a003a;
    public static final int welcome_tryread_width = 0x7f0a003b;
    public static final int welcome_tryread_height = 0x7f0a003c;
    public static final int welcome_two_login_margin_right = 0x7f0a003d;
    public static final int list_avatar_size = 0x7f0a003e;
    public static final int common_section_avatar_size = 0x7f0a003f;
    public static final int common_section_avatar_margin = 0x7f0a0040;
    public static final int common_section_title_size = 0x7f0a0041;
    public static final int common_section_subtitle_size = 0x7f0a0042;
    public static final int spinner_section_row_size = 0x7f0a0043;
    public static final int common_section_row_margin = 0x7f0a0044;
    public static final int common_section_row_half_margin = 0x7f0a0045;
    public static final int common_banner_title_margin = 0x7f0a0046;
    public static final int comment_avatar_margin_left = 0x7f0a0047;
    /**
     * comment_send_height is entry 0x0049, while comment_content_padding on the next line is
     * 0x0048, so the pair is swapped against entry order.
     */
    public static final int comment_send_height = 0x7f0a0049;
    public static final int comment_content_padding = 0x7f0a0048;
    public static final int comment_avatar_size = 0x7f0a004a;
    public static final int common_banner_paddingbottom = 0x7f0a004b;
    public static final int common_banner_height = 0x7f0a004c;
    public static final int common_banner_text_size = 0x7f0a004d;
    public static final int cover_image_top = 0x7f0a004e;
    public static final int cover_image_filp_right = 0x7f0a004f;
    public static final int cover_image_filp_bottom = 0x7f0a0050;
    public static final int cover_text_size = 0x7f0a0051;
    public static final int cover_text_margin = 0x7f0a0052;
    public static final int cover_text_width = 0x7f0a0053;
    public static final int cover_flip_size = 0x7f0a0054;
    public static final int cover_title_width = 0x7f0a0055;
    public static final int cover_title_height = 0x7f0a0056;
    public static final int detail_font_adjust_height = 0x7f0a0057;
    public static final int detail_share_panel_paddingtop = 0x7f0a0058;
    public static final int detail_btn_font_width = 0x7f0a0059;
    public static final int detail_btn_day_switch_width = 0x7f0a005a;
    public static final int enter_about_info_text_size = 0x7f0a005b;
    public static final int enter_about_info_en_text_size = 0x7f0a005c;
    public static final int enter_logo_margin_top = 0x7f0a005d;
    public static final int enter_about_info_margin_top = 0x7f0a005e;
    public static final int enter_about_info_en_margin_top = 0x7f0a005f;
    public static final int enter_layout_height_2 = 0x7f0a0060;
    public static final int enter_input_margin_left_right = 0x7f0a0061;
    /**
     * enter_ll_title_height uses entry 0x014f (335), well away from the other enter_ values at
     * 0x005b to 0x0061, though it carries the same prefix.
     */
    public static final int enter_ll_title_height = 0x7f0a014f;
    public static final int register_avatar_layout_margin_top = 0x7f0a0062;
    public static final int register_avatar_text_margin_top = 0x7f0a0063;
    public static final int register_head = 0x7f0a0064;
    public static final int register_layout_height = 0x7f0a0065;
    public static final int register_head_margintop = 0x7f0a0066;
    public static final int peldevo_account_margin_left = 0x7f0a0067;
    /**
     * peldevo_account_head is entry 0x006b, declared ahead of entries 0x0068 to 0x006a. The same
     * holds for the next three fields, so their order here gives no ranking.
     */
    public static final int peldevo_account_head = 0x7f0a006b;
    public static final int peldevo_account_ll_margin = 0x7f0a0068;
    public static final int peldevo_account_listview_height = 0x7f0a006a;
    public static final int peldevo_account_view_height = 0x7f0a0069;
    /**
     * peldevo_account_text_size, at 0x006c, is the last entry of the 0x0067 to 0x006c group. The
     * register_enter_ run starting at 0x006d follows directly after it.
     */
    public static final int peldevo_account_text_size = 0x7f0a006c;
    /**
     * These four peldevo_account_ entries sit at 0x0151 to 0x0154, apart from the group at 0x0067
     * to 0x006c. They are separate resources and can be changed without touching that group.
     */
    public static final int peldevo_account_title_height = 0x7f0a0151;
    public static final int peldevo_account_iamge_margin_left = 0x7f0a0152;
    public static final int peldevo_account_iamge_margin = 0x7f0a0153;
    public static final int peldevo_account_iamgebutton_margin = 0x7f0a0154;
    public static final int register_enter_header_height = 0x7f0a006d;
    public static final int register_enter_logo_margintop = 0x7f0a006e;
    public static final int register_enter_left_right_margin = 0x7f0a006f;
    public static final int register_enter_button_top = 0x7f0a0070;
    public static final int register_enter_back_size = 0x7f0a0071;
    public static final int register_enter_sina_margintop = 0x7f0a0072;
    public static final int register_enter_qqxg_margintop = 0x7f0a0073;
    public static final int register_enter_logo = 0x7f0a0074;
    public static final int register_enter_center_size = 0x7f0a0075;
    public static final int register_enter_edit_size = 0x7f0a0076;
    public static final int register_enter_title_size = 0x7f0a0077;
    public static final int register_enter_other_enter_text_size = 0x7f0a0078;
    public static final int register_enter_image_margin = 0x7f0a0079;
    public static final int register_enter_center_margin_top = 0x7f0a007a;
    public static final int register_enter_bottom_text_size = 0x7f0a007c;
    public static final int register_enter_bottom_width = 0x7f0a007d;
    public static final int register_enter_image_margin_top = 0x7f0a007b;
    /**
     * Entry 0x0150 (336) falls between enter_ll_title_height at 0x014f and
     * peldevo_account_title_height at 0x0151. Those are three unrelated names on consecutive entry
     * indices.
     */
    public static final int register_enter_bottom_margin_top = 0x7f0a0150;
    public static final int register_enter_banner_text_size = 0x7f0a007e;
    public static final int register_enter_banner_divider_height = 0x7f0a007f;
    public static final int register_enter_banner_btn_width = 0x7f0a0080;
    public static final int register_enter_hint_margin_left = 0x7f0a0081;
    public static final int register_enter_btn_margin_top = 0x7f0a0082;
    public static final int register_enter_btn_margin_right = 0x7f0a0083;
    public static final int register_enter_divider_margin_top = 0x7f0a0084;
    public static final int register_enter_divider_margin_bottom = 0x7f0a0085;
    public static final int register_enter_other_enterbtn_margin_top_left = 0x7f0a0086;
    public static final int register_enter_button_height = 0x7f0a0087;
    /**
     * home_list_ entries take 0x0088 to 0x008c. The other home_ values near them, 0x008d to
     * 0x0091, are declared further down starting with half_home_spacing.
     */
    public static final int home_list_padding_top = 0x7f0a0088;
    public static final int home_list_row_height = 0x7f0a0089;
    public static final int home_list_footer_height = 0x7f0a008a;
    public static final int home_list_section_title_size = 0x7f0a008b;
    public static final int home_list_row_margin = 0x7f0a008c;
    /**
     * The avatar layout sizes are declared as 0x00cd, 0x00cc, 0x00cb and then 0x00ce, so entry
     * order and source order differ. Fetching one of them never gives another's size, even though
     * the names are close.
     */
    public static final int avatar_layout_size = 0x7f0a00cd;
    public static final int common_avatar_layout_size = 0x7f0a00cc;
    public static final int tweet_athor_avatar_layout_size = 0x7f0a00cb;
    public static final int item_image_text_avatar_layout_size = 0x7f0a00ce;
    public static final int section_avatar_layout_size = 0x7f0a00cf;
    public static final int section_avatar_layout_margin = 0x7f0a00d0;
    public static final int avatar_padding = 0x7f0a00d1;
    public static final int detail_comment_author_text_size = 0x7f0a00d2;
    public static final int detail_comment_content_text_size = 0x7f0a00d3;
    public static final int detail_comment_content_height = 0x7f0a00d4;
    public static final int detail_comment_list_height = 0x7f0a00d5;
    /**
     * From 0x00d6 to 0x00e5 each line is exactly one above the previous:
     * web_image_viewer_operate_button_size is 0x00d6 and custom_recommend_title_text_size is
     * 0x00e5.
     */
    public static final int web_image_viewer_operate_button_size = 0x7f0a00d6;
    public static final int tweet_edit_text_text_size = 0x7f0a00d7;
    public static final int word_number_text_size = 0x7f0a00d8;
    public static final int share_panel_text_size = 0x7f0a00d9;
    public static final int section_operation_opr_item_width = 0x7f0a00da;
    public static final int section_operation_padding_right = 0x7f0a00db;
    public static final int search_margin_left = 0x7f0a00dc;
    public static final int add_footer_margin = 0x7f0a00dd;
    public static final int add_footer_progressbar = 0x7f0a00de;
    public static final int add_section_avatar_layout_size = 0x7f0a00df;
    public static final int add_image_margin_left = 0x7f0a00e0;
    public static final int add_section_text_size = 0x7f0a00e1;
    public static final int add_bottom_text_margin_top = 0x7f0a00e2;
    public static final int add_top_text_margin_top = 0x7f0a00e3;
    public static final int rich_text_image_padding = 0x7f0a00e4;
    public static final int custom_recommend_title_text_size = 0x7f0a00e5;
    /**
     * The offline_ names are used as spelled. offline_magin_left is entry 0x00e6, and
     * offline_magin_right is entry 0x0164, declared further down.
     */
    public static final int offline_magin_left = 0x7f0a00e6;
    public static final int offline_layout_magin_button = 0x7f0a00e7;
    public static final int offline_loadtext_size = 0x7f0a00e8;
    public static final int offline_loadtext_buttom = 0x7f0a00e9;
    public static final int offline_loadtext_top = 0x7f0a00ea;
    public static final int offline_item_height = 0x7f0a00eb;
    public static final int offline_item_contain_space_leftright = 0x7f0a00ec;
    public static final int offline_down_item_titlesize = 0x7f0a00ed;
    public static final int offline_down_item_infosize = 0x7f0a00ee;
    public static final int offline_down_item_canceltextsize = 0x7f0a00ef;
    public static final int offline_down_item_cancelbuttonwidth = 0x7f0a00f0;
    public static final int offline_down_progressheight = 0x7f0a00f1;
    /**
     * widget_height (0x00f2) comes before widget_width (0x00f3), and the image pair after them is
     * the other way round: widget_image_width 0x00f4, widget_image_height 0x00f5.
     */
    public static final int widget_height = 0x7f0a00f2;
    public static final int widget_width = 0x7f0a00f3;
    public static final int widget_image_width = 0x7f0a00f4;
    public static final int widget_image_height = 0x7f0a00f5;
    public static final int image_gallery_height = 0x7f0a00f6;
    public static final int list_padding_top = 0x7f0a00f7;
    public static final int list_item_article_row_height = 0x7f0a00f8;
    public static final int list_item_sharechannel_row_height = 0x7f0a00f9;
    public static final int list_item_article_row_padding1 = 0x7f0a00fa;
    public static final int list_item_article_row_padding2 = 0x7f0a00fb;
    public static final int list_item_image_size = 0x7f0a00fc;
    public static final int list_item_image_topic_head_height = 0x7f0a00fd;
    public static final int list_item_topic_row_height = 0x7f0a00fe;
    /**
     * The list_item_article_ sizes do not fill 0x00ff to 0x0105 by themselves: 0x0102 and 0x0103
     * belong to list_tweet_content_text_size and list_retweet_content_text_size, declared a few
     * lines below.
     */
    public static final int list_item_article_title_size = 0x7f0a00ff;
    public static final int list_item_article_subtitle_size = 0x7f0a0101;
    public static final int list_item_article_desc_size = 0x7f0a0100;
    public static final int list_item_article_image_height = 0x7f0a0104;
    public static final int list_item_article_image_width = 0x7f0a0105;
    public static final int list_item_article_margin_h = 0x7f0a0106;
    public static final int list_item_article_margin_v = 0x7f0a0107;
    public static final int list_item_article_margin_common = 0x7f0a0108;
    public static final int list_item_article_desc_margin = 0x7f0a0109;
    public static final int list_item_article_image_margin = 0x7f0a010a;
    /**
     * sharechannel_checkbox_size (0x010b) sits among the list_item_ lines but follows
     * list_item_article_image_margin (0x010a) in entry order. feedback_title_size comes next at
     * 0x010c.
     */
    public static final int sharechannel_checkbox_size = 0x7f0a010b;
    public static final int list_tweet_content_text_size = 0x7f0a0102;
    public static final int list_retweet_content_text_size = 0x7f0a0103;
    /**
     * The list_item_novel_ and list_item_chapter_ entries form an unbroken run from 0x0131 to
     * 0x0135, apart from the other list_item_ values at 0x00f8 to 0x010a.
     */
    public static final int list_item_novel_title_size = 0x7f0a0131;
    public static final int list_item_novel_update_size = 0x7f0a0132;
    public static final int list_item_novel_update_height = 0x7f0a0133;
    public static final int list_item_novel_desp_size = 0x7f0a0134;
    public static final int list_item_chapter_row_height = 0x7f0a0135;
    /**
     * offline_magin_right (0x0164 = 356) and offline_item_contain_space_updown (0x0165 = 357) have
     * the highest entry indices of any field in this class.
     */
    public static final int offline_magin_right = 0x7f0a0164;
    public static final int offline_item_contain_space_updown = 0x7f0a0165;
    /**
     * These five lines hold 0x008f, 0x0090, 0x0091, 0x008e and 0x008d, filling the gap after
     * home_list_row_margin at 0x008c in reverse for the last two.
     */
    public static final int half_home_spacing = 0x7f0a008f;
    public static final int home_logo_margin = 0x7f0a0090;
    public static final int section_item_margin = 0x7f0a0091;
    public static final int home_bottom = 0x7f0a008e;
    public static final int home_head = 0x7f0a008d;
    public static final int section_item_first_item_title_text_size = 0x7f0a014a;
    public static final int section_item_section_title_text_size = 0x7f0a014b;
    public static final int common_margin = 0x7f0a014c;
    public static final int cover_image_left = 0x7f0a014d;
    public static final int cover_all_text_size_small = 0x7f0a014e;
    /**
     * Working down from here, the entries mostly fall: loading_size is 0x0149, the comment_mark_
     * pair is 0x0147 and 0x0148, and the cp_ and btn_ lines reach 0x0140.
     */
    public static final int loading_size = 0x7f0a0149;
    public static final int comment_mark_width = 0x7f0a0147;
    public static final int comment_mark_height = 0x7f0a0148;
    /**
     * For both cp_star_mark_window and cp_btn, the width (0x0145, 0x0141) is declared before the
     * height (0x0144, 0x0140), which has the lower entry. Only the names tell the two apart.
     */
    public static final int cp_star_mark_window_width = 0x7f0a0145;
    public static final int cp_star_mark_window_height = 0x7f0a0144;
    public static final int cp_star_mark_margin = 0x7f0a0146;
    public static final int cp_btn_width = 0x7f0a0141;
    public static final int cp_btn_height = 0x7f0a0140;
    public static final int btn_text_size = 0x7f0a0142;
    public static final int btn_margin = 0x7f0a0143;
    /**
     * homepage_ entries climb by one from 0x013a to 0x013f and end just below cp_btn_height at
     * 0x0140.
     */
    public static final int homepage_list_margin = 0x7f0a013a;
    public static final int homepage_avatar_size = 0x7f0a013b;
    public static final int homepage_personal_info_margin = 0x7f0a013c;
    public static final int homepage_personal_info_size = 0x7f0a013d;
    public static final int homepage_logout_size = 0x7f0a013e;
    public static final int homepage_desc_size = 0x7f0a013f;
    /**
     * The six lines from shadow_width to title_two_size hold 0x011e, 0x011c, 0x011d, 0x011b,
     * 0x0119 and 0x011a, covering 0x0119 to 0x011e in no single direction.
     */
    public static final int shadow_width = 0x7f0a011e;
    public static final int content_size = 0x7f0a011c;
    public static final int about_copy_right = 0x7f0a011d;
    public static final int subtitle_size = 0x7f0a011b;
    public static final int title_one_size = 0x7f0a0119;
    public static final int title_two_size = 0x7f0a011a;
    /**
     * feedback_ entries fill 0x010c to 0x0112 and the about_ lines below fill 0x0113 to 0x0118.
     * Within each group the source order jumps around the entry order.
     */
    public static final int feedback_margin = 0x7f0a010e;
    public static final int feedback_title_size = 0x7f0a010c;
    public static final int feedback_content_size = 0x7f0a010d;
    public static final int feedback_contact_edittext_height = 0x7f0a0111;
    public static final int feedback_contact_edittext_size = 0x7f0a0112;
    public static final int feedback_submit_button_height = 0x7f0a010f;
    public static final int feedback_submit_button_width = 0x7f0a0110;
    public static final int about_contact_info_margintop = 0x7f0a0117;
    public static final int about_contact_margintop = 0x7f0a0116;
    public static final int about_copy_right_margin_bottom = 0x7f0a0118;
    public static final int about_contact_info = 0x7f0a0115;
    public static final int about_title_version = 0x7f0a0114;
    public static final int about_title_size = 0x7f0a0113;
    /**
     * Entry 0x0028 completes the custom_section_item_ group whose other values, 0x0029 to 0x002b,
     * are declared near the top of the class.
     */
    public static final int custom_section_item_padding_left_right = 0x7f0a0028;
    /**
     * The slidingmenu_ entries cover 0x011f to 0x012e. Two pairs differ only by an underscore:
     * item_paddingleft (0x0127) and item_padding_left (0x012d), and item_paddingright (0x0128) and
     * item_padding_right (0x012e). They are separate resources, so changing one leaves the other
     * as it was.
     */
    public static final int slidingmenu_margin_leftright = 0x7f0a0126;
    public static final int slidingmenu_item_paddingleft = 0x7f0a0127;
    public static final int slidingmenu_item_paddingright = 0x7f0a0128;
    public static final int slidingmenu_copyright_size = 0x7f0a012c;
    public static final int slidingmenu_item_padding_left = 0x7f0a012d;
    public static final int slidingmenu_item_padding_right = 0x7f0a012e;
    public static final int slidingmenu_icon_marginright = 0x7f0a012a;
    public static final int slidingmenu_clear_cache_textsize = 0x7f0a012b;
    public static final int slidingmenu_head_avtar_marginright = 0x7f0a0123;
    public static final int slidingmenu_head_avtar_marginleft = 0x7f0a0122;
    public static final int slidingmenu_accountname_desp_size = 0x7f0a0125;
    public static final int slidingmenu_accountname_size = 0x7f0a0124;
    public static final int slidingmenu_item_height = 0x7f0a0129;
    public static final int slidingmenu_head_avtar_size = 0x7f0a0120;
    public static final int slidingmenu_head_avtar_margintop = 0x7f0a0121;
    /**
     * slidingmenu_offset is 0x011f, the lowest slidingmenu_ entry, declared last in its group.
     * slidingmenu_head_avtar_size at 0x0120 is declared just before it.
     */
    public static final int slidingmenu_offset = 0x7f0a011f;
    /**
     * The ads_ pair (0x012f, 0x0130) and the share_ group on the following lines (0x0136 to
     * 0x0139) lie on either side of the novel entries at 0x0131 to 0x0135.
     */
    public static final int ads_inmobi_width = 0x7f0a012f;
    public static final int ads_inmobi_height = 0x7f0a0130;
    public static final int share_item_height = 0x7f0a0136;
    public static final int share_image_height = 0x7f0a0137;
    public static final int share_image_width = 0x7f0a0138;
    public static final int share_layout_margin = 0x7f0a0139;
    /**
     * The section_, topic_, head_ and subhead_ text sizes here run from 0x00bb to 0x00c2, directly
     * after section_window_section_title_text_size at 0x00ba.
     */
    public static final int section_select_text_size = 0x7f0a00bb;
    public static final int section_text_size = 0x7f0a00bc;
    public static final int topic_text_size = 0x7f0a00bd;
    public static final int topic_head_text_size = 0x7f0a00be;
    public static final int topic_desc_text_size = 0x7f0a00bf;
    public static final int head_text_size = 0x7f0a00c0;
    public static final int subhead_text_size = 0x7f0a00c1;
    public static final int tweet_subhead_text_size = 0x7f0a00c2;
    /**
     * detail_banner_image_height and detail_banner_image_spacing are entries 0x0162 and 0x0163,
     * far from the other detail_banner_ values at 0x00aa to 0x00af.
     */
    public static final int detail_banner_image_height = 0x7f0a0162;
    public static final int detail_banner_image_spacing = 0x7f0a0163;
    /**
     * retweet_content_text_size (0x00c4) is declared before tweet_content_text_size (0x00c3). The
     * two tweet_ lines after them continue at 0x00c5 and 0x00c6.
     */
    public static final int retweet_content_text_size = 0x7f0a00c4;
    public static final int tweet_content_text_size = 0x7f0a00c3;
    public static final int tweet_author_name_text_size = 0x7f0a00c5;
    public static final int tweet_create_time_text_size = 0x7f0a00c6;
    /**
     * sign_in_text_size is 0x00c9, subhead_margin_top 0x00ca, and edit_text_size, declared after
     * them, 0x00c8. Together with progress_size at 0x00c7 they fill the space below the avatar
     * sizes at 0x00cb.
     */
    public static final int sign_in_text_size = 0x7f0a00c9;
    public static final int subhead_margin_top = 0x7f0a00ca;
    public static final int edit_text_size = 0x7f0a00c8;
    /**
     * These lines cover 0x00a4 to 0x00b0 out of order. For example,
     * comment_comment_list_margin_left is 0x00a8, and section_item_progressbar_layout is 0x00a9,
     * declared several lines later.
     */
    public static final int comment_comment_list_margin_left = 0x7f0a00a8;
    public static final int detail_banner_height = 0x7f0a00aa;
    public static final int detail_banner_icon_width = 0x7f0a00ab;
    public static final int detail_mobile_top_banner_height = 0x7f0a00ac;
    public static final int detail_mobile_banner_height = 0x7f0a00ad;
    public static final int detail_banner_mobile_icon_width = 0x7f0a00ae;
    public static final int detail_banner_mobile_comment_textsize = 0x7f0a00af;
    public static final int tweet_subhead_layout_margin_left = 0x7f0a00b0;
    public static final int section_box_view_padding = 0x7f0a00a5;
    public static final int section_title_text_size = 0x7f0a00a6;
    public static final int page_text_size = 0x7f0a00a7;
    public static final int section_item_progressbar_layout = 0x7f0a00a9;
    public static final int page_control_layout_size = 0x7f0a00a4;
    /**
     * more_ entries, along with section_add_size, section_title_banner_size and
     * section_seperate_line_marginbottom, cover 0x0098 to 0x00a3. The source order begins at
     * 0x009a, 0x0099 and 0x0098.
     */
    public static final int more_margin = 0x7f0a009a;
    public static final int more_top = 0x7f0a0099;
    public static final int more_channel_title_text_size = 0x7f0a0098;
    public static final int more_item_height = 0x7f0a009b;
    public static final int more_item_double_height = 0x7f0a009c;
    public static final int more_avatar_row_height = 0x7f0a009f;
    public static final int more_section_avatar_layout_size = 0x7f0a009e;
    public static final int more_section_text_size = 0x7f0a00a0;
    public static final int section_add_size = 0x7f0a009d;
    public static final int more_search_text_size = 0x7f0a00a1;
    public static final int section_title_banner_size = 0x7f0a00a2;
    public static final int section_seperate_line_marginbottom = 0x7f0a00a3;
    /**
     * These six lines climb from 0x0092 to 0x0097, from home_tap_hint_size to home_progress_bar,
     * and end just below more_channel_title_text_size at 0x0098.
     */
    public static final int home_tap_hint_size = 0x7f0a0092;
    public static final int home_screen_name_size = 0x7f0a0093;
    public static final int hot_section_desc_text_size = 0x7f0a0094;
    public static final int common_orange_width = 0x7f0a0095;
    public static final int home_pagenum_margintop = 0x7f0a0096;
    public static final int home_progress_bar = 0x7f0a0097;
    /**
     * section_type_row_margin_right, window_banner_title_text_size and
     * section_window_section_title_text_size hold 0x00b8 to 0x00ba in order.
     */
    public static final int section_type_row_margin_right = 0x7f0a00b8;
    public static final int window_banner_title_text_size = 0x7f0a00b9;
    public static final int section_window_section_title_text_size = 0x7f0a00ba;
    /**
     * tweet_content_layout_padding_lr is 0x00b6, tweet_content_layout_padding is 0x00b5, and
     * tweet_content_layout_margin_top is 0x00b7. The detailpage_ lines after them hold 0x00b3,
     * 0x00b4 and 0x00b2.
     */
    public static final int tweet_content_layout_padding_lr = 0x7f0a00b6;
    public static final int tweet_content_layout_padding = 0x7f0a00b5;
    public static final int tweet_content_layout_margin_top = 0x7f0a00b7;
    public static final int detailpage_for_tweet_padding = 0x7f0a00b3;
    public static final int detailpage_for_tweet_padding_bottom = 0x7f0a00b4;
    public static final int detailpage_for_tweet_padding_left_right = 0x7f0a00b2;
    /**
     * section_item_padding at 0x00b1 closes the gap between tweet_subhead_layout_margin_left
     * (0x00b0) and detailpage_for_tweet_padding_left_right (0x00b2).
     */
    public static final int section_item_padding = 0x7f0a00b1;
    /**
     * These more_ entries, 0x0155 to 0x015a, sit apart from the more_ group at 0x0098 to 0x00a3.
     * The two groups are not linked, so editing one changes nothing in the other.
     */
    public static final int more_text_left = 0x7f0a0155;
    public static final int more_margin_2 = 0x7f0a0156;
    public static final int more_push_margin = 0x7f0a0157;
    public static final int more_item_avatar_size = 0x7f0a0158;
    public static final int more_item_padding = 0x7f0a0159;
    public static final int more_item_padding_2 = 0x7f0a015a;
    /**
     * section_operation_ entries here run from 0x015b to 0x0160. section_operation_opr_item_width
     * and section_operation_padding_right are separate entries at 0x00da and 0x00db.
     */
    public static final int section_operation_item_height = 0x7f0a015b;
    public static final int section_operation_item_width = 0x7f0a015c;
    public static final int section_operation_drag_padding_right = 0x7f0a015d;
    public static final int section_operation_delete_title_padding = 0x7f0a015e;
    public static final int section_operation_delete_padding_left = 0x7f0a015f;
    public static final int section_operation_delete_height_width = 0x7f0a0160;
    /**
     * section_page_progressbar_layout (0x0161) is a different resource from
     * section_item_progressbar_layout (0x00a9), even though the names are alike.
     */
    public static final int section_page_progressbar_layout = 0x7f0a0161;
}
