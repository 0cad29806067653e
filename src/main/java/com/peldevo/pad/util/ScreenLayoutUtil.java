/*
 * Turns the screen-size class, orientation and dimensions reported by ScreenUtil, plus dimension
 * resources, into pixel sizes, grid counts and window layouts. Grid paging uses 6 or 8 columns,
 * and counts are capped by the section list from SectionManager. saveGridItemSizes works out
 * landscape and portrait grid item sizes and column counts and stores them in ConfigPrefs. The
 * item and column getters read those values back with a default of 0, so they return real sizes
 * only after initWindowLayout or saveGridItemSizes has run. The dialog helpers write width,
 * height, gravity or background straight into the activity window's attributes.
 */
package com.peldevo.pad.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.SectionType;

public final class ScreenLayoutUtil {

	/**
	 * Columns per row are 6 on a NORMAL screen and 8 for every other size class.
	 */
	private static int getColumnsForScreen(Context context) {
		return ScreenUtil.getScreenSize(context) == ScreenSize.NORMAL ?  6 : 8;
	}
	
    /**
     * Scales a span by the column count, so a span of 2 on a NORMAL screen gives 12.
     */
    public static int getColumnSpan(Context context, int columnSpan) {
    	int width =  columnSpan * getColumnsForScreen(context);
    	return width; 
    }
    
    public static int getVisibleItemCount(Context context, int maxRowIndex) {
    	// Counts the items in rows 0 through maxRowIndex. With maxRowIndex 2 and 8 columns that is
    	// 2*8+8 = 24; the result is then capped at the section count, so 10 sections give 10.
    	int count = maxRowIndex * getColumnsForScreen(context) + getColumnsForScreen(context);
    	int allCount = SectionManager.getInstance().getSections().size();
    	if (count <= allCount) {
    		return count;
    	} else {
    		return allCount;
    	}
	}
    
    public static int getRowIndex(Context context, int position) {
    	// Integer division maps a flat position to its row, so position 13 with 6 columns is row
    	// 2.
    	return position / getColumnsForScreen(context);
    }
    
    public static int getPageCount(Context context) {
    	// One slot more than the section count is laid out, so even an empty section list yields
    	// one page.
    	int needDisplayCount = SectionManager.getInstance().getSections().size() + 1;
    	int pageCount = 1;
    	int columnsForScreen = getColumnsForScreen(context);
		if (needDisplayCount > 0) {
			// Ceiling division: 30 sections give 31 slots, and with 6 columns 31/6 = 5 remainder
			// 1, so the result is 6 pages.
			pageCount = needDisplayCount / columnsForScreen;
			if (needDisplayCount % columnsForScreen != 0) {
				pageCount++;
			}
		} 
    	return pageCount;
    }

    
	public static int getContentHeight(Activity activity) {
		//最好这样取
		int orientation = activity.getResources().getConfiguration().orientation;
		// In landscape the physical height reported by ScreenUtil is used; in any other
		// orientation its physical width.
		int screenHeight = orientation == Configuration.ORIENTATION_LANDSCAPE ? ScreenUtil.getPhysicalHeight(activity) : ScreenUtil.getPhysicalWidth(activity);
		// The 14dp top padding is converted to pixels and subtracted, then truncated. For example,
		// 800 at density 1.5 leaves 800 - 21 = 779.
		float viewPagerPaddingTop = 14 * ScreenUtil.getDensity(activity);
		int contentHeight = (int) (Math.round(screenHeight) - viewPagerPaddingTop);
		return contentHeight;
	}
	
	public static int getListHeight(Activity activity) {
		int statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
		int orientation = activity.getResources().getConfiguration().orientation;
		int screenHeight = orientation == Configuration.ORIENTATION_LANDSCAPE ? ScreenUtil.getPhysicalWidth(activity) : ScreenUtil.getPhysicalHeight(activity);
		// The layout is inflated only to read the heights declared in its layout params, not
		// measured ones. Both views therefore need fixed pixel heights in that layout for the
		// subtraction to mean anything.
		View view = View.inflate(activity, R.layout.article_detail_title, null);
		LinearLayout titleBar = (LinearLayout) view.findViewById(R.id.article_detail_title);
		int titleHeight = titleBar.getLayoutParams().height;
		RelativeLayout footer = (RelativeLayout) view.findViewById(R.id.article_list_footer);
		int footerHeight = footer.getLayoutParams().height;
		
		// Subtracts the title, footer, status bar and a further 5dp. For example, 1280 - 60 - 50 -
		// 25 - 10 at density 2 gives 1135.
		float otherHeight = 5 * ScreenUtil.getDensity(activity);
		int contentHeight = (int) Math.round(screenHeight - titleHeight - footerHeight - statusBarHeight - otherHeight);
		return contentHeight;
	}
	
	/**
	 * On any size class below XLARGE this is 70% of the physical height, and on XLARGE a fixed
	 * 600px.
	 */
	private static int getPopupWidth(Activity activity) {
		int size = 0;
		if (ScreenUtil.getScreenSize(activity) != ScreenSize.XLARGE) {
			size = (int) (ScreenUtil.getPhysicalHeight(activity) * 0.7);
		} else {
			size = 600; 
		}
		return size;
	}
	
	/**
	 * On screens below XLARGE this is 80% of the physical width, so 800 gives 640; on XLARGE it is
	 * a fixed 600px.
	 */
	public static int getPopupHeight(Activity activity) {
		int size = 0;
		if (ScreenUtil.getScreenSize(activity) != ScreenSize.XLARGE) {
			size = (int) (ScreenUtil.getPhysicalWidth(activity) * 0.8);
		} else {
			size = 600; 
		}
		return size;
	}
	
	/**
	 * On XLARGE the panel is 3/5 of the physical width. On smaller screens in landscape it takes
	 * the width left after the image, the status bar and 6px, for example 1280 - 400 - 25 - 6 =
	 * 849. In portrait it is 2/3 of the physical height.
	 */
	public static int getPanelWidth(Activity activity, int imageWidth) {
		int statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
		int orientation = activity.getResources().getConfiguration().orientation;
		int width = 0;
		ScreenSize screenSize = ScreenUtil.getScreenSize(activity); 
		if (screenSize == ScreenSize.XLARGE) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				width = (int) (3 * ScreenUtil.getPhysicalWidth(activity) / 5);
			} else {
				width = (int) (3 * ScreenUtil.getPhysicalWidth(activity) / 5);
			}
		} else {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int padding = 6; ;
				width = (int) (ScreenUtil.getPhysicalWidth(activity) - imageWidth - statusBarHeight - padding);
			} else {
				width = (int) (2*ScreenUtil.getPhysicalHeight(activity)/3);
			}
		}
		return width;
	}
	
	/**
	 * Follows the same branches as getPanelWidth, using a quarter of the width on XLARGE and half
	 * the width in portrait on smaller screens.
	 */
	public static int getPanelHeight(Activity activity, int imageWidth) {
		int statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
		int orientation = activity.getResources().getConfiguration().orientation;
		int height = 0;
		ScreenSize screenSize = ScreenUtil.getScreenSize(activity); 
		if (screenSize == ScreenSize.XLARGE) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height = ScreenUtil.getPhysicalWidth(activity) / 4;
			} else {
				height = ScreenUtil.getPhysicalWidth(activity) / 4;
			}
		} else {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int padding = 6; ;
				height = (int) (ScreenUtil.getPhysicalWidth(activity) - imageWidth - statusBarHeight - padding);
			} else {
				height = (int) (ScreenUtil.getPhysicalWidth(activity) / 2);
			}
		}
		// The 6px is added after every branch, so 1280/4 on XLARGE returns 326.
		height = height + 6;
		return height;
	}
	
	/**
	 * On XLARGE this is half the physical width. On smaller screens it is the physical height in
	 * landscape and the physical width otherwise.
	 */
	public static int getDetailWidth(Activity activity) {
		int orientation = activity.getResources().getConfiguration().orientation;
		int width = 0;
		ScreenSize screenSize = ScreenUtil.getScreenSize(activity); 
		if (screenSize == ScreenSize.XLARGE) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				width = (int) (ScreenUtil.getPhysicalWidth(activity) / 2);
			} else {
				width = (int) (ScreenUtil.getPhysicalWidth(activity) / 2);
			}
		} else {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				width = ScreenUtil.getPhysicalHeight(activity);
			} else {
				width = ScreenUtil.getPhysicalWidth(activity);
			}
		}
		return width;
	}
	
	/**
	 * On XLARGE this returns a quarter of the physical width in pixels. Otherwise it returns the
	 * WRAP_CONTENT constant (-2), so the result belongs in layout params, not in size arithmetic.
	 */
	public static int getSidebarWidth(Activity activity) {
		ScreenSize screenSize = ScreenUtil.getScreenSize(activity); 
		if (screenSize == ScreenSize.XLARGE) {
			return (int)(ScreenUtil.getPhysicalWidth(activity) / 4);
		}
		return LayoutParams.WRAP_CONTENT;
	}
	
	/**
	 * On XLARGE this returns 4/5 of the physical width, for example 1280 gives 1024. Otherwise it
	 * returns the MATCH_PARENT constant (-1).
	 */
	public static int getFullWidth(Activity activity) {
		ScreenSize screenSize = ScreenUtil.getScreenSize(activity); 
		if (screenSize == ScreenSize.XLARGE) {
			return (int)(4 * ScreenUtil.getPhysicalWidth(activity) / 5);
		} else {
			return LayoutParams.MATCH_PARENT;
		}     
	}
	
	private static int getPopupWidthLimit(Activity activity) {
		int size = 0;
		if (ScreenUtil.getScreenSize(activity) != ScreenSize.XLARGE) {
			size = (int) (ScreenUtil.getPhysicalHeight(activity) * 0.7);
		} else {
			size = 600; 
		}
		return size;
	}
	
	/**
	 * Below XLARGE this is 70% of the physical width, capped at getPopupWidth (70% of the height),
	 * so the smaller of the two wins. With a width of 800 and a height of 1280, 560 beats 896. On
	 * XLARGE it is a fixed 550.
	 */
	private static int getPanelWidthLimit(Activity activity) {
		int size = 0;
		if (ScreenUtil.getScreenSize(activity) != ScreenSize.XLARGE) {
			size = (int) (ScreenUtil.getPhysicalWidth(activity) * 0.7); 
			if (size > getPopupWidth(activity)) {
				size = getPopupWidth(activity);
			}
		} else {
			size = 550; 
		}
		return size;
	}
	
	/**
	 * Landscape takes the popup width and any other mode value takes the popup height;
	 * getHeightForMode uses the opposite pairing.
	 */
	public static int getWidthForMode(Activity activity, int mode) {
		int width = 0;
		if (mode == Configuration.ORIENTATION_LANDSCAPE) {
			width = getPopupWidth(activity);
		} else {
			width = getPopupHeight(activity);
		}
		return width;
	}
	
	public static int getHeightForMode(Activity activity, int mode) {
		int width = 0;
		if (mode == Configuration.ORIENTATION_LANDSCAPE) {
			width = getPopupHeight(activity);
		} else {
			width = getPopupWidth(activity);
		}
		return width;
	}
	
	public static int getMaxWidthForMode(Activity activity, int mode) {
		int width = 0;
		// Landscape uses the popup limit and other modes use the panel limit; getInnerWidth uses
		// the opposite pairing and then subtracts grid_padding.
		if (mode == Configuration.ORIENTATION_LANDSCAPE) {
			width = getPopupWidthLimit(activity);
		} else {
			width = getPanelWidthLimit(activity);
		}
		return width;
	}
	
	 /**
	  * 获得内容区域的宽
	  */
	public static int getInnerWidth(Activity activity, int mode) {
		int gridPadding = activity.getResources().getDimensionPixelSize(R.dimen.grid_padding);
		int width = 0;
		if (mode == Configuration.ORIENTATION_LANDSCAPE) {
			width = getPanelWidthLimit(activity) - gridPadding;
		} else {
			width = getPopupWidthLimit(activity) - gridPadding;
		}
		return width;
	}
	
	public static int getColumnCountFor(int totalWidth, int columnWidth,int right, Activity activity) {
		int gridPadding = activity.getResources().getDimensionPixelSize(R.dimen.subhead_margin_top);
		
		int leftBound = activity.getResources().getDimensionPixelSize(R.dimen.group_layout_margin_left);
		int rightBound = activity.getResources().getDimensionPixelSize(R.dimen.group_bound_right);
		// Subtracts subhead_margin_top, the left and right group margins, the caller's right inset
		// and 10px, then divides the remainder into whole columns. For example, (1000 - 10 - 20 -
		// 50 - 20 - 10) / 100 = 8. A negative remainder gives 0, and a columnWidth of 0 throws
		// ArithmeticException.
		int count = (totalWidth - gridPadding - leftBound - right - rightBound - 10) / columnWidth;
		return count < 0 ? 0 : count; 
	}

    /**
     * Java division truncates toward zero, so a negative quotient is clamped to 0. A zero
     * columnWidth throws ArithmeticException.
     */
    public static int divideNonNegative(int i, int columnWidth) {
        int size = i / columnWidth;
        return size < 0 ? 0 : size;
    }
    
    /**
     * Lines of body text that fit in a card under its title: the height left after the title and a
     * 10dp gap, divided by the line height. For example, 300px - 60px title - 20px gap at density 2
     * with 22px lines gives 10.
     */
    public static int calcContentLines(int height, int lineHeight, int titleHeight, Activity activity) {
        int gap = (int) (10 * ScreenUtil.getDensity(activity));
        return divideNonNegative(height - titleHeight - gap, lineHeight);
    }
    
    public static void setRightDialogLayout(Activity context) {
		Window window = context.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		int width;
		int height;
		// Screens below XLARGE get a full-screen window. On XLARGE the width is 80% of the
		// physical width in landscape and the full width otherwise, at full height. Gravity RIGHT
		// pins the window to the right edge.
		if (ScreenUtil.getScreenSize(context) != ScreenSize.XLARGE) {
			width = LayoutParams.MATCH_PARENT;
			height = LayoutParams.MATCH_PARENT;
		} else {
			int size = ScreenUtil.getPhysicalWidth(context);
			width = (int) (size * (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.8 : 1));
			height = LayoutParams.MATCH_PARENT;
		}
		params.width = width;
		params.height = height;
		window.setGravity(Gravity.RIGHT);
		window.setAttributes(params);
	}
    
    /**
     * These are the shares of the physical width and height given to XLARGE dialogs, so a 1280x800
     * screen gives a 768x400 window.
     */
    private static double dialogWidthRatio = 0.6;
    private static double dialogHeightRatio = 0.5;
	public static void applyDialogLayout(Activity context) {
		Window window = context.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		int width;
		int height;
		if (ScreenUtil.getScreenSize(context) != ScreenSize.XLARGE) {
			width = LayoutParams.MATCH_PARENT;
			height = LayoutParams.MATCH_PARENT;
		} else {
			int screenWidth = ScreenUtil.getPhysicalWidth(context);
			int screenHeight = ScreenUtil.getPhysicalHeight(context);
			width = (int) (screenWidth * dialogWidthRatio);
			height = (int) (screenHeight * dialogHeightRatio);
			// The frame drawable is picked by theme only on XLARGE; smaller screens keep the
			// window's existing background.
			if (ThemeManager.getInstance().isNightTheme()) {
				window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_frame_dark));
			} else {
				window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_frame));
			}
			
		}
		params.width = width;
		params.height = height;
		window.setAttributes(params);
	}

	
	/****************************** 文章相关尺寸 *****************************/
	public static int getPageSize(SectionType type) {
		// NOVEL sections page 10000 items at a time, while any other type, or null, pages 20.
		if (type != null && type == SectionType.NOVEL) {
			return 10000;
		}
		return 20;
	}
	
	public static int getThumbnailSize(Context context) {
		// Thumbnails are 250px on a NORMAL screen and 420px on any other size class.
		return ScreenUtil.getScreenSize(context) == ScreenSize.NORMAL ? 250 : 420;
	}
	
	/****************************** Image Grid相关尺寸 *****************************/
	
	public static int getPortraitItemHeight(Context context) {
		// The item getters read back what saveGridItemSizes stored, and return 0 until it has run.
		return ConfigPrefs.getIntOrDefault("portraitItemHeight", 0, context);
	}
	
	public static int getPortraitItemWidth(Context context) {
		return ConfigPrefs.getIntOrDefault("portraitItemWidth", 0, context);
	}
	
	public static int getLandItemHeight(Context context) {
		return ConfigPrefs.getIntOrDefault("landItemHeight", 0, context);
	}
	
	public static int getLandItemWidth(Context context) {
		return ConfigPrefs.getIntOrDefault("landItemWidth", 0, context);
	}

	/**
	 * 计算并保存横竖屏下网格项的宽高和列数
	 */
	public static void saveGridItemSizes(Context context) {
		// Screens other than XLARGE keep grid items near square by deriving the height from the
		// width.
		boolean usePartialGridWidth = !ScreenUtil.isXLargeScreen(context);	
		Resources resources = context.getResources();
		// Spacing is non-zero only on XLARGE, so on smaller screens every spacing term drops out.
		int horizontalSpacing = 0;
		if (ScreenUtil.getScreenSize(context) == ScreenSize.XLARGE) {
			horizontalSpacing = resources.getDimensionPixelSize(R.dimen.padding_horizontal);
		}
		//se都计算出宽和高，然后各自决定取舍
		int landWidth = getGridWidth(context, Configuration.ORIENTATION_LANDSCAPE);
		int landHeight = getGridHeight(context, Configuration.ORIENTATION_LANDSCAPE);
		int landColNum = getGridColumnCount(context);
		// In landscape two rows share the height less one gap, and the 3 or 4 columns share the
		// width less (colNum - 1) gaps. For example, on XLARGE with a 1200px width, 10px spacing
		// and 4 columns, (1200 - 30) / 4 = 292.
		int landItemHeight =  (landHeight - horizontalSpacing * (2 - 1)) / 2;
		int landItemWidth = (landWidth - (landColNum - 1) * horizontalSpacing) / landColNum;
		int screenDensity = (int)(10 * ScreenUtil.getDensity(context));
		// Below XLARGE the stored height is the item width minus 10dp, so a 300px width at density
		// 2 gives 280.
		if (usePartialGridWidth) {
			ConfigPrefs.putInt("landItemHeight", landItemWidth - screenDensity);
		} else {
			ConfigPrefs.putInt("landItemHeight", landItemHeight);
		}
		ConfigPrefs.putInt("landItemWidth", landItemWidth);
		ConfigPrefs.putInt("landColumnNum", landColNum);
		// Below XLARGE the portrait width is computed the same way as getGridWidth. The portrait
		// height, however, subtracts the title padding and one and a half sidebar widths instead
		// of the group height.
		int portraitWidth = usePartialGridWidth ? ScreenUtil.getPhysicalSize(context, Configuration.ORIENTATION_PORTRAIT) - resources.getDimensionPixelSize(R.dimen.padding_horizontal_sidebar_width) * 2 : getGridWidth(context, Configuration.ORIENTATION_PORTRAIT);
		int portraitHeight = usePartialGridWidth ? ScreenUtil.getAvailableSize(context, Configuration.ORIENTATION_PORTRAIT) - 
				resources.getDimensionPixelSize(R.dimen.grid_padding_title) - 
				resources.getDimensionPixelSize(R.dimen.padding_horizontal_sidebar_width) - 
				resources.getDimensionPixelSize(R.dimen.padding_horizontal_sidebar_width)/2 : getGridHeight(context, Configuration.ORIENTATION_PORTRAIT);
		int portraitColNum = getGridColumnCount(context);
		// Portrait swaps the roles: the height is split by the 3 or 4 grid count and the width
		// into two columns. For example, with an 800px width and 10px spacing, (800 - 10) / 2 =
		// 395.
		int portraitItemHeight = (portraitHeight - (portraitColNum - 1) * horizontalSpacing) / portraitColNum;
		int portraitItemWidth = (portraitWidth - horizontalSpacing * (2 - 1)) / 2; 
		if (usePartialGridWidth) {
			// Below XLARGE the stored height is the item width less 5dp.
			ConfigPrefs.putInt("portraitItemHeight", portraitItemWidth - (int)(5 * ScreenUtil.getDensity(context)));
		} else {
			ConfigPrefs.putInt("portraitItemHeight", portraitItemHeight);
		}
		ConfigPrefs.putInt("portraitItemWidth", portraitItemWidth);
		// Portrait always stores 2 columns, while landscape stores 3 or 4; getColumnNum picks
		// between these by the current orientation.
		ConfigPrefs.putInt("portraitColumnNum", 2);//竖屏都是2列了
	}
	
	private static int getGridWidth(Context context, int orientation) {
		// The grid width is the physical size for that orientation minus two sidebar widths.
		return ScreenUtil.getPhysicalSize(context, orientation) - context.getResources().getDimensionPixelSize(R.dimen.padding_horizontal_sidebar_width) * 2;
	}
	
	private static int getGridHeight(Context context, int orientation) {
		int size = ScreenUtil.getAvailableSize(context, orientation);
		Resources resources = context.getResources();
		// The grid height is the available size minus the title padding and the group height.
		return size - (resources.getDimensionPixelSize(R.dimen.grid_padding_title) + resources.getDimensionPixelSize(R.dimen.group_height));
	}
	
	public static int getColumnNum(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;
		// Returns 0 if saveGridItemSizes has not yet stored the counts.
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? ConfigPrefs.getIntOrDefault("landColumnNum", 0, context) : ConfigPrefs.getIntOrDefault("portraitColumnNum", 0, context);
	}
	
	private static int getGridColumnCount(Context context) {
		return ScreenUtil.getScreenSize(context) != ScreenSize.XLARGE ? 3 : 4;
	}
	
	public static void setMatchParent(Activity activity) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
	}
	
	public static void initWindowLayout(Activity activity) {
		// A status bar height of 0 triggers saving the screen metrics first. The grid sizes are
		// then computed from ScreenUtil sizes and stored, so they follow any newly saved metrics.
		if (ScreenUtil.getStatusBarHeight(activity) == 0) {
            ScreenUtil.saveScreenMetrics(activity);
        }
        ScreenLayoutUtil.saveGridItemSizes(activity);
	}
}
