/*
 * Pairs seven int arrays of attribute ids with plain int indexes into them. Each index field's
 * prefix matches the array whose name starts with the same words. Each prefix's indexes run from 0
 * to that array's length minus one, so CircleFlowIndicator_activeType = 6 picks the seventh and
 * last element of circleFlowIndicatorAttrs, 2130771981. The index fields are constants copied into
 * every reader, while the arrays are read at run time. Reordering an array without renumbering its
 * indexes therefore makes readers pick the wrong element.
 */
package com.peldevo.pad;

public final class R$styleable
{
  public static final int CircleFlowIndicator_activeColor = 0;
  public static final int CircleFlowIndicator_activeType = 6;
  public static final int CircleFlowIndicator_centered = 3;
  public static final int CircleFlowIndicator_fadeOut = 4;
  public static final int CircleFlowIndicator_inactiveColor = 1;
  public static final int CircleFlowIndicator_inactiveType = 5;
  public static final int CircleFlowIndicator_radius = 2;
  public static final int ListPreferenceMultiSelect_checkAll = 0;
  public static final int ListPreferenceMultiSelect_separator = 1;
  public static final int PullToRefresh_adapterViewBackground = 0;
  public static final int PullToRefresh_headerBackground = 1;
  public static final int PullToRefresh_headerTextColor = 2;
  public static final int PullToRefresh_mode = 3;
  /**
   * SlidingMenu_ indexes are listed by name, not by position. SlidingMenu_mode1 is index 0 and
   * SlidingMenu_selectorDrawable is index 13, together covering all 14 elements of
   * slidingMenuAttrs. For example, SlidingMenu_shadowWidth = 9 selects 2130772002.
   */
  public static final int SlidingMenu_behindOffset = 3;
  public static final int SlidingMenu_behindScrollScale = 5;
  public static final int SlidingMenu_behindWidth = 4;
  public static final int SlidingMenu_fadeDegree = 11;
  public static final int SlidingMenu_fadeEnabled = 10;
  public static final int SlidingMenu_mode1 = 0;
  public static final int SlidingMenu_selectorDrawable = 13;
  public static final int SlidingMenu_selectorEnabled = 12;
  public static final int SlidingMenu_shadowDrawable = 8;
  public static final int SlidingMenu_shadowWidth = 9;
  public static final int SlidingMenu_touchModeAbove = 6;
  public static final int SlidingMenu_touchModeBehind = 7;
  public static final int SlidingMenu_viewAbove = 1;
  public static final int SlidingMenu_viewBehind = 2;
  public static final int TitleFlowIndicator_clipPadding = 1;
  public static final int TitleFlowIndicator_customTypeface = 10;
  public static final int TitleFlowIndicator_footerColor = 8;
  public static final int TitleFlowIndicator_footerLineHeight = 7;
  public static final int TitleFlowIndicator_footerTriangleHeight = 9;
  public static final int TitleFlowIndicator_selectedBold = 3;
  public static final int TitleFlowIndicator_selectedColor = 2;
  public static final int TitleFlowIndicator_selectedSize = 4;
  public static final int TitleFlowIndicator_textColor = 5;
  public static final int TitleFlowIndicator_textSize = 6;
  public static final int TitleFlowIndicator_titlePadding = 0;
  public static final int TouchListView_dragndrop_background = 3;
  public static final int TouchListView_expanded_height = 1;
  public static final int TouchListView_grabber = 2;
  public static final int TouchListView_normal_height = 0;
  public static final int TouchListView_remove_mode = 4;
  public static final int ViewFlow_sidebuffer = 0;
  /**
   * Together, the seven arrays hold 44 ascending ids from 2130771968 to 2130772011 without a gap.
   * Each array is one consecutive slice, in the order listPreferenceMultiSelectAttrs,
   * pullToRefreshAttrs, viewFlowAttrs, circleFlowIndicatorAttrs, titleFlowIndicatorAttrs,
   * slidingMenuAttrs, touchListViewAttrs.
   */
  public static final int[] circleFlowIndicatorAttrs = { 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981 };
  public static final int[] listPreferenceMultiSelectAttrs = { 2130771968, 2130771969 };
  public static final int[] pullToRefreshAttrs = { 2130771970, 2130771971, 2130771972, 2130771973 };
  public static final int[] slidingMenuAttrs = { 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006 };
  public static final int[] titleFlowIndicatorAttrs = { 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992 };
  public static final int[] touchListViewAttrs = { 2130772007, 2130772008, 2130772009, 2130772010, 2130772011 };
  public static final int[] viewFlowAttrs = { 2130771974 };
}
