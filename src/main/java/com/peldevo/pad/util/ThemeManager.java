package com.peldevo.pad.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.App;

/**
 * Day/night skin manager. The theme is the "night_mode" flag in config.xml (the same key as the
 * settings screen's check box); themeName mirrors it as "night_theme" or "default_theme", and
 * screens compare that name on resume to know when to restyle.
 * <p>
 * Every resource id handed in is the day resource. In night mode it is swapped for the resource
 * of the same type named "night_" + its name, or kept when there is no such resource. Each
 * operation below has one body; the other names callers use for it delegate to that body.
 */
public final class ThemeManager implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String NIGHT_THEME = "night_theme";
	private static final String DEFAULT_THEME = "default_theme";
	private static final String KEY_NIGHT_MODE = "night_mode";

	private static ThemeManager instance;

	/** "night_theme" or "default_theme". */
	public String themeName;

	/** Day id -> night id, 0 when the resource has no night counterpart. */
	private final SparseIntArray nightIds = new SparseIntArray();

	private ThemeManager() {
		App app = App.getInstance();
		themeName = ConfigPrefs.getBooleanOrDefault(KEY_NIGHT_MODE, false, app) ? NIGHT_THEME : DEFAULT_THEME;
		// The settings screen writes the same key; the listener keeps themeName in step with it.
		// Preferences hold listeners weakly, which is enough for this singleton.
		app.getSharedPreferences("config.xml", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
	}

	public static synchronized ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (KEY_NIGHT_MODE.equals(key)) {
			themeName = prefs.getBoolean(KEY_NIGHT_MODE, false) ? NIGHT_THEME : DEFAULT_THEME;
		}
	}

	// ---- theme state ----

	/**
	 * Takes "night_theme" or "default_theme" and saves it as the night_mode setting. It does not
	 * restyle anything; callers run onThemeChanged themselves.
	 */
	public void setTheme(String name) {
		themeName = NIGHT_THEME.equals(name) ? NIGHT_THEME : DEFAULT_THEME;
		ConfigPrefs.putBoolean(KEY_NIGHT_MODE, NIGHT_THEME.equals(themeName), App.getInstance());
	}

	public void switchTheme(String name) {
		setTheme(name);
	}

	public boolean isNightMode() {
		return NIGHT_THEME.equals(themeName);
	}

	public boolean isNightTheme() {
		return isNightMode();
	}

	public boolean isDarkTheme() {
		return isNightMode();
	}

	public boolean isDayMode() {
		return !isNightMode();
	}

	public boolean isLightTheme() {
		return isDayMode();
	}

	public boolean isDefaultTheme() {
		return isDayMode();
	}

	// ---- resources ----

	private static Resources res() {
		return App.getInstance().getResources();
	}

	private static String typeOf(int resId) {
		return res().getResourceTypeName(resId);
	}

	/**
	 * The id to use for resId in the current theme: resId itself by day, its "night_" counterpart
	 * by night when one exists.
	 */
	public int getColorRes(int resId) {
		if (!isNightMode() || resId == 0) {
			return resId;
		}
		int nightId = nightIds.get(resId, -1);
		if (nightId == -1) {
			Resources res = res();
			nightId = res.getIdentifier("night_" + res.getResourceEntryName(resId),
					res.getResourceTypeName(resId), res.getResourcePackageName(resId));
			nightIds.put(resId, nightId);
		}
		return nightId != 0 ? nightId : resId;
	}

	/** Colour value of a colour resource (a colour state list gives its default colour). */
	public int getColor(int resId) {
		return res().getColor(getColorRes(resId));
	}

	/** A colour resource comes back as a ColorDrawable; a resource of another type as null. */
	public Drawable getDrawable(int resId) {
		int id = getColorRes(resId);
		String type = typeOf(id);
		if ("color".equals(type)) {
			return new ColorDrawable(res().getColor(id));
		}
		if ("drawable".equals(type) || "mipmap".equals(type)) {
			return res().getDrawable(id);
		}
		return null;
	}

	public Drawable getThemedDrawable(int resId) {
		return getDrawable(resId);
	}

	/**
	 * The resource id an attribute (such as R.attr.text_login_account_password) points to in the
	 * app theme, read from AppThemeNight on top of it by night.
	 */
	public int getThemedResource(int attr) {
		TypedValue value = new TypedValue();
		currentTheme().resolveAttribute(attr, value, true);
		return value.resourceId;
	}

	/** Drawable id by name, as the night counterpart by night; 0 when there is none. */
	public int getDrawableId(String name) {
		int id = res().getIdentifier(name, "drawable", R.class.getPackage().getName());
		return getColorRes(id);
	}

	public int getResourceId(String name) {
		return getDrawableId(name);
	}

	private Resources.Theme currentTheme() {
		Resources.Theme theme = res().newTheme();
		theme.setTo(App.getInstance().getTheme());
		if (isNightMode()) {
			theme.applyStyle(R.style.AppThemeNight, true);
		}
		return theme;
	}

	/** The window background of the current theme (light by day, dark by night). */
	private Drawable themeBackground() {
		TypedArray a = currentTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
		Drawable background = a.getDrawable(0);
		a.recycle();
		return background;
	}

	// ---- background of a view ----

	/**
	 * A colour resource becomes the background colour, a drawable the background; a resource of
	 * any other type is ignored. A null view is ignored.
	 */
	public void applyBackground(View view, int resId) {
		if (view == null) {
			return;
		}
		int id = getColorRes(resId);
		String type = typeOf(id);
		if ("color".equals(type)) {
			view.setBackgroundColor(res().getColor(id));
		} else if ("drawable".equals(type) || "mipmap".equals(type)) {
			view.setBackgroundResource(id);
		}
	}

	public void setBackground(View view, int resId) {
		applyBackground(view, resId);
	}

	public void setViewBackground(View view, int resId) {
		applyBackground(view, resId);
	}

	public void applyFrameBackground(View view, int resId) {
		applyBackground(view, resId);
	}

	/** A drawable resource laid out as a repeated tile. */
	public void setTiledBackgroundById(Activity activity, int viewId, int resId) {
		View view = activity.findViewById(viewId);
		if (view == null) {
			return;
		}
		Drawable drawable = getDrawable(resId);
		if (drawable instanceof BitmapDrawable) {
			drawable = drawable.mutate();
			((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
		view.setBackgroundDrawable(drawable);
	}

	// ---- text colour and text style ----

	/**
	 * On a TextView a colour (or colour state list) becomes the text colour and a style the text
	 * appearance. A drawable, or a view that shows no text, gets the resource as its background.
	 */
	public void applyTextColor(View view, int resId) {
		if (!(view instanceof TextView)) {
			applyBackground(view, resId);
			return;
		}
		int id = getColorRes(resId);
		String type = typeOf(id);
		if ("color".equals(type)) {
			((TextView) view).setTextColor(res().getColorStateList(id));
		} else if ("style".equals(type)) {
			applyTextStyle(view, resId);
		} else {
			applyBackground(view, resId);
		}
	}

	public void setTextColor(View view, int resId) {
		applyTextColor(view, resId);
	}

	/**
	 * A style resource on a TextView becomes its text appearance; anything else goes to
	 * applyTextColor.
	 */
	public void applyTextStyle(View view, int resId) {
		int id = getColorRes(resId);
		if (view instanceof TextView && "style".equals(typeOf(id))) {
			((TextView) view).setTextAppearance(view.getContext(), id);
		} else {
			applyTextColor(view, resId);
		}
	}

	// ---- image of an ImageView ----

	/**
	 * On an ImageView a drawable becomes the image and a colour a plain colour image; any other
	 * view gets the resource as its background.
	 */
	public void applyImage(View view, int resId) {
		if (!(view instanceof ImageView)) {
			applyBackground(view, resId);
			return;
		}
		int id = getColorRes(resId);
		String type = typeOf(id);
		if ("color".equals(type)) {
			((ImageView) view).setImageDrawable(new ColorDrawable(res().getColor(id)));
		} else if ("drawable".equals(type) || "mipmap".equals(type)) {
			((ImageView) view).setImageResource(id);
		}
	}

	public void setImage(View view, int resId) {
		applyImage(view, resId);
	}

	public void setImageResource(View view, int resId) {
		applyImage(view, resId);
	}

	public void applyImageResource(View view, int resId) {
		applyImage(view, resId);
	}

	public void applyIcon(View view, int resId) {
		applyImage(view, resId);
	}

	// ---- lists and frames ----

	/** The list keeps its divider height when the new drawable has no height of its own. */
	public void applyListDivider(ListView view, int resId) {
		if (view == null) {
			return;
		}
		int height = view.getDividerHeight();
		Drawable divider = getDrawable(resId);
		view.setDivider(divider);
		if (divider != null && divider.getIntrinsicHeight() <= 0) {
			view.setDividerHeight(height);
		}
	}

	public void setListDivider(ListView view, int resId) {
		applyListDivider(view, resId);
	}

	public void setDivider(ListView view, int resId) {
		applyListDivider(view, resId);
	}

	public void setListSelector(ListView view, int resId) {
		if (view == null) {
			return;
		}
		Drawable selector = getDrawable(resId);
		if (selector != null) {
			view.setSelector(selector);
		}
	}

	public void applyListStyle(ListView view, int resId) {
		setListSelector(view, resId);
	}

	public void applyForeground(FrameLayout view, int resId) {
		if (view == null) {
			return;
		}
		view.setForeground(getDrawable(resId));
	}

	// ---- any view: the operation follows the view's class ----

	/**
	 * A list takes a "divider" resource as its divider, a "selector" resource as its item
	 * selector and anything else as its background; a TextView goes to applyTextColor, an
	 * ImageView to applyImage, any other view to applyBackground.
	 */
	public void applyTheme(View view, int resId) {
		if (view instanceof ListView) {
			String name = res().getResourceEntryName(resId);
			if (name.contains("divider")) {
				applyListDivider((ListView) view, resId);
			} else if (name.contains("selector")) {
				setListSelector((ListView) view, resId);
			} else {
				applyBackground(view, resId);
			}
		} else if (view instanceof TextView) {
			applyTextColor(view, resId);
		} else if (view instanceof ImageView) {
			applyImage(view, resId);
		} else {
			applyBackground(view, resId);
		}
	}

	public void apply(View view, int resId) {
		applyTheme(view, resId);
	}

	public void setThemeResource(View view, int resId) {
		applyTheme(view, resId);
	}

	public void applyThemeResource(View view, int resId) {
		applyTheme(view, resId);
	}

	public void applyStyle(View view, int resId) {
		applyTheme(view, resId);
	}

	public void applyDrawable(View view, int resId) {
		applyTheme(view, resId);
	}

	// ---- views found by id in an activity; a missing view is ignored ----

	public void applyBackground(Activity activity, int viewId, int resId) {
		applyBackground(activity.findViewById(viewId), resId);
	}

	public void setBackground(Activity activity, int viewId, int resId) {
		applyBackground(activity, viewId, resId);
	}

	public void applyBackgroundById(Activity activity, int viewId, int resId) {
		applyBackground(activity, viewId, resId);
	}

	public void setBackgroundById(Activity activity, int viewId, int resId) {
		applyBackground(activity, viewId, resId);
	}

	public void applyViewBackground(Activity activity, int viewId, int resId) {
		applyBackground(activity, viewId, resId);
	}

	public void applyViewStyle(Activity activity, int viewId, int resId) {
		applyBackground(activity, viewId, resId);
	}

	public void applyBackgroundColor(Activity activity, int viewId, int resId) {
		applyBackground(activity, viewId, resId);
	}

	/** With no resource given, the view gets the window background of the current theme. */
	public void applyViewBackground(Activity activity, int viewId) {
		View view = activity.findViewById(viewId);
		if (view != null) {
			view.setBackgroundDrawable(themeBackground());
		}
	}

	public void applyTextColor(Activity activity, int viewId, int resId) {
		applyTextColor(activity.findViewById(viewId), resId);
	}

	public void setTextColor(Activity activity, int viewId, int resId) {
		applyTextColor(activity, viewId, resId);
	}

	public void applyTextColorById(Activity activity, int viewId, int resId) {
		applyTextColor(activity, viewId, resId);
	}

	public void setTextColorById(Activity activity, int viewId, int resId) {
		applyTextColor(activity, viewId, resId);
	}

	public void applyColor(Activity activity, int viewId, int resId) {
		applyTextColor(activity, viewId, resId);
	}

	public void applyTextStyle(Activity activity, int viewId, int resId) {
		applyTextStyle(activity.findViewById(viewId), resId);
	}

	public void applyImage(Activity activity, int viewId, int resId) {
		applyImage(activity.findViewById(viewId), resId);
	}

	public void setImage(Activity activity, int viewId, int resId) {
		applyImage(activity, viewId, resId);
	}

	public void setImageById(Activity activity, int viewId, int resId) {
		applyImage(activity, viewId, resId);
	}

	public void applyImageById(Activity activity, int viewId, int resId) {
		applyImage(activity, viewId, resId);
	}

	public void setImageDrawable(Activity activity, int viewId, int resId) {
		applyImage(activity, viewId, resId);
	}

	public void applyImageSource(Activity activity, int viewId, int resId) {
		applyImage(activity, viewId, resId);
	}

	public void applyIcon(Activity activity, int viewId, int resId) {
		applyImage(activity, viewId, resId);
	}

	public void applyStyle(Activity activity, int viewId, int resId) {
		applyTheme(activity.findViewById(viewId), resId);
	}

	public void applyDrawable(Activity activity, int viewId, int resId) {
		applyTheme(activity.findViewById(viewId), resId);
	}

	/** Gives the activity's window the background of the current theme. */
	public void applyTheme(Activity activity) {
		activity.getWindow().setBackgroundDrawable(themeBackground());
	}
}
