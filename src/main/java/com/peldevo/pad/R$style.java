/*
 * Assigns one int constant to each of 30 named style entries of the package, and nothing else. The
 * values fill 2131427328 through 2131427357 with no gap and no repeat. The fields are listed by
 * character code, so names starting with a capital letter come before the lowercase ones.
 */
package com.peldevo.pad;

public final class R$style
{
  /**
   * Character-code order also puts Theme_MX2 before Theme_MoreDialog, since X sorts before o. By
   * value, dialog (2131427328) is first and Theme_MX2 (2131427357) is last.
   */
  public static final int DetailPopUpAnimation = 2131427332;
  public static final int PopupAnimation = 2131427331;
  public static final int PushLeftAnim = 2131427341;
  public static final int PushUpAnim = 2131427340;
  public static final int Theme_CommentDialog = 2131427333;
  public static final int Theme_CustomScrollBar = 2131427338;
  public static final int Theme_ItemBrowerDialog = 2131427336;
  public static final int Theme_MX2 = 2131427357;
  public static final int Theme_MoreDialog = 2131427334;
  public static final int Theme_NoTitleBarTranslucent = 2131427339;
  public static final int Theme_PushUpDialog = 2131427337;
  public static final int Theme_XGDialog = 2131427335;
  public static final int Widget_SeekBar = 2131427356;
  public static final int avatar_style = 2131427346;
  public static final int comment_avatar_style = 2131427348;
  public static final int cp_mark_dialog = 2131427330;
  public static final int dialog = 2131427328;
  public static final int edit_style = 2131427342;
  public static final int menu_text_style = 2131427343;
  public static final int no_frame_dialog = 2131427329;
  public static final int section_avatar_style = 2131427349;
  public static final int section_select_text_style = 2131427350;
  public static final int section_text_style = 2131427347;
  public static final int section_window_title_style = 2131427353;
  public static final int sign_in_text_style = 2131427351;
  public static final int subhead_style = 2131427344;
  public static final int text_shadow = 2131427355;
  public static final int tweet_section_window_title_style = 2131427354;
  public static final int tweet_subhead_style = 2131427345;
  public static final int window_banner_style = 2131427352;
}
