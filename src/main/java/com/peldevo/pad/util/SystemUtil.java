/*
 * Collects device-level helpers: testing whether a service answers an intent action, toggling the
 * boot receiver, reading network state, reading the version code, adding a launcher shortcut for a
 * Section, and reading a smart-bar flag by reflection. The shortcut work runs on an AsyncTask. It
 * builds a layered icon from the section avatar, downloaded into the bitmap cache when missing, or
 * from a default avatar. It then broadcasts an install-shortcut intent that opens ShortCutActity
 * with the section's id and type, and finally logs an event and shows a toast. The other methods
 * keep no state of their own.
 */
package com.peldevo.pad.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.ShortCutActity;
import com.peldevo.pad.activity.manager.BootReceiver;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.stats.FlurryTracker;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public final class SystemUtil {
	
	//判断是否安装新浪微博客户端
    public static boolean isWeiboServiceAvailable(Context context) {
        final Intent i = new Intent("com.sina.weibo.remotessoservice");
        PackageManager packageManager = context.getPackageManager();
        // Any service that resolves for this action counts, so one match is enough to return true.
        List<ResolveInfo> list = packageManager.queryIntentServices(i, PackageManager.GET_INTENT_FILTERS);
        return list.size() > 0;
    }
    
    //设置是否开机自启动
    public static void setBootReceiverEnabled(Context context, boolean enable) {
    	// Toggles the receiver declared in the manifest; DONT_KILL_APP keeps the running process
    	// alive through the change.
    	int enableState = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    	ComponentName receiver = new ComponentName(context, BootReceiver.class); 
        PackageManager pm = context.getPackageManager(); 
        pm.setComponentEnabledSetting(receiver, enableState, PackageManager.DONT_KILL_APP); 
    }
    
    //判断网络是否可用
    public static synchronized boolean isNetworkConnected(Context context) {
        // Returns false when there is no connectivity service or no active network. Only the
        // active network is examined.
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
	        NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
	        if (activeNetworkInfo != null) {
	        	return activeNetworkInfo.isConnected();
	        }
        }
        
        return false;
    }
    
	public static synchronized boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				int type = activeNetworkInfo.getType();
				// Ethernet counts as Wi-Fi here. A connected Wi-Fi network that is not the active
				// one still yields false.
				if (type == ConnectivityManager.TYPE_WIFI 
						|| type == ConnectivityManager.TYPE_ETHERNET) {
					return activeNetworkInfo.isConnected();
				}
			}
		}

		return false;
	}
	
	public static boolean isMobileConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				int type = activeNetworkInfo.getType();
				// Only an active network of mobile type can return true.
				if (type == ConnectivityManager.TYPE_MOBILE) {
					return activeNetworkInfo.isConnected();
				}
			}
		}

		return false;
	}
	
    public static int getVersionCode(Context context) {
        // Falls back to 1 whenever the package lookup throws.
        int code = 1;
        try {
            code = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return code;
    }
    
    public static void addSectionShortcut(final Section section) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected final Object doInBackground(Void... params) {
                // The shortcut label is the screen name, falling back to the title when the screen
                // name is null.
                String name = section.getScreenName();
                if (name == null) {
                    name = section.getTitle();
                }
                String avatar = section.getAvatar();
                // Packs the id and type value as "id,value" into one extra for the shortcut
                // target.
                String info = section.getId() + "," + section.getSectionType().value; 
                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                shortcut.putExtra("duplicate", false);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                Bitmap bitmap = null;
                // The icon edge in pixels is 48 by default. It is 72 at density 1 on non-NORMAL
                // screens or at density 1.5, 96 at density 2 and 144 at density 3. Any other
                // density keeps 48.
                int width = 48;
                float density = ScreenUtil.getDensity(App.getInstance());
				if (ScreenUtil.getScreenSize(App.getInstance()) != ScreenSize.NORMAL && density == 1) {
					width = 72;
				} else if (density == 1.5) {
					width = 72;
				} else if (density == 2) {
					width = 96;
				} else if (density == 3) {
					width = 144;
				}
                if (!TextUtils.isEmpty(avatar)) {
                	// The cache key appends "shortcut" to the avatar, so the avatar is downloaded
                	// once and reused from that file on later calls.
                	File file = BitmapCache.getInstance().getCacheFile(avatar + "shortcut");
                    boolean exists = file.exists();
                    if (!exists) {
                        exists = HttpUtil.downloadFile(avatar, file);
                    }
                    // A missing download or a decode that returns null leaves roundAvatar null,
                    // which falls through to the default icon below.
                    Bitmap roundAvatar = exists ? BitmapFactory.decodeFile(file.getPath()) : null;
                    if (roundAvatar != null) {
                    	Bitmap background = ((BitmapDrawable)App.getInstance().getResources().getDrawable(R.drawable.icon_background)).getBitmap();
                    	Bitmap foreground = ((BitmapDrawable)App.getInstance().getResources().getDrawable(R.drawable.icon_foreground)).getBitmap();
                        bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                    	Canvas canvas = new Canvas(bitmap);
                    	
                    	Bitmap srcBackground = Bitmap.createScaledBitmap(background, width, width, true);
                    	// The avatar is scaled to 5/6 of the edge and offset by width/12 and
                    	// width/16. At a 96px edge that is 80x80 drawn at (8, 6).
                    	Bitmap srcAvatar = Bitmap.createScaledBitmap(roundAvatar, width * 5 / 6, width * 5 / 6, true);
                    	Bitmap srcForeground = Bitmap.createScaledBitmap(foreground, width, width, true);
                    	
                    	// Drawing order is background, avatar, foreground, so the foreground
                    	// overlays the avatar.
                    	canvas.drawBitmap(srcBackground, 0, 0, null);
                    	canvas.drawBitmap(srcAvatar, width / 12, width / 16, null);
                    	canvas.drawBitmap(srcForeground, 0, 0, null);
                    	canvas.save(Canvas.ALL_SAVE_FLAG);  
                    	canvas.restore();
                    }
                }
                // This branch builds the icon when there is no avatar or the avatar could not be
                // fetched or decoded. The default avatar is inset 3px on each side.
                if (bitmap == null) {
                	Bitmap background = ((BitmapDrawable)App.getInstance().getResources().getDrawable(R.drawable.icon_background)).getBitmap();
                	Bitmap foreground = ((BitmapDrawable)App.getInstance().getResources().getDrawable(R.drawable.icon_foreground)).getBitmap();
                	Bitmap defaultAvatar = ((BitmapDrawable)App.getInstance().getResources().getDrawable(R.drawable.icon_default_avatar)).getBitmap();
                	
                    bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                	Canvas canvas = new Canvas(bitmap);
                	Bitmap srcBackground = Bitmap.createScaledBitmap(background, width, width, true);
                	Bitmap srcAvatar = Bitmap.createScaledBitmap(defaultAvatar, width - 6, width - 6, true);
                	Bitmap srcForeground = Bitmap.createScaledBitmap(foreground, width, width, true);
                	canvas.drawBitmap(srcBackground, 0, 0, null);
                	canvas.drawBitmap(srcAvatar, 3, 3, null);
                	canvas.drawBitmap(srcForeground, 0, 0, null);
                	canvas.save(Canvas.ALL_SAVE_FLAG);  
                	canvas.restore();
                }
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                Intent target = new Intent(App.getInstance(), ShortCutActity.class);
                target.setAction("com.peldevo.pad.sectionshortcut");
                target.putExtra("com.peldevo.pad.sectioname", name);
                target.putExtra("com.peldevo.pad.info", info);
                // NEW_TASK is needed because the intent is started from outside an activity;
                // CLEAR_TASK makes each launch start a fresh task.
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
             
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
                App.getInstance().sendBroadcast(shortcut);
                // The return value is not read; onPostExecute runs on the main thread after this
                // returns and logs the event and shows the toast.
                return true;
            }

            @Override
            protected final void onPostExecute(Object result) {
            	FlurryTracker.logEventWithResParam(R.string.event_shortcut_way, R.string.event_shortcut, R.string.event_shortcut_add);
                // A duration of 0 is the short toast length.
                Toast.makeText(App.getInstance(), "添加成功", 0).show();
            }
        }.execute();
    }
	
    
    public static boolean hasSmartBar() {
        try {
            // Looks up a static hasSmartBar on android.os.Build. If the lookup or call throws, the
            // DEVICE fallback returns true only for "mx2".
            Method method = Class.forName("android.os.Build").getMethod(
                        "hasSmartBar");
            return ((Boolean)method.invoke(null)).booleanValue();
        } catch (Exception e) {
	        return android.os.Build.DEVICE.equals("mx2") ? true : (
			   android.os.Build.DEVICE.equals("mx") ? false : (
				   android.os.Build.DEVICE.equals("m9") ? false : false));
        }
    }
}
