/*
 * Holds process-wide state for the app and runs one-time data upgrades at startup. Screens share
 * values through an in-memory key-value map, read and written with typed getters and setters; each
 * key has its own default when absent. onCreate publishes the singleton and hands startup to
 * AppInitializer. Components can register weakly held listeners that are asked to release memory
 * when the system runs low. upgradeData applies preference defaults, then runs version-gated
 * migration steps over stored sections, cache files and accounts, and finally records the
 * installed version code so the steps do not repeat.
 */
package com.peldevo.pad.base;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.flurry.android.FlurryAgent;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.peldevo.init.AppInitializer;
import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.data.AccountApi;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Advertisement;
import com.peldevo.pad.model.Advertisement.AdDetail;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionKind;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.FileUtil;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.SectionAuthUtils;
import com.peldevo.pad.util.SystemUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Application subclass used as a singleton; getInstance only works after the platform has called
 * onCreate.
 */
public class App extends Application{

	/**
	 * Assigned in onCreate, so it stays null until the platform creates the application.
	 */
	private static App instance = null;
	
	/**
	 * Untyped map shared by every getter and setter below; it lives only in memory for the life of
	 * the process, and nothing here writes it to disk.
	 */
	private HashMap store = new HashMap();
	
	/**
	 * Holds WeakReference wrappers around Releasable objects, so registering a listener does not
	 * keep it from being garbage-collected.
	 */
	private ArrayList lowMemoryListeners;
	
	public App() {
		super();
		if (lowMemoryListeners == null) {
			lowMemoryListeners = new ArrayList();
		}
	}
	
	/**
	 * Throws NullPointerException instead of returning null when called before onCreate has set
	 * the instance.
	 */
	public static App getInstance() {
		if (instance == null) {
			throw new NullPointerException("app not create should be terminated!");
		}
		return instance;
	}
	
	/**
	 * Generic access to the shared map; the typed accessors below use fixed string keys in the
	 * same map, so a caller using one of those keys here reads or overwrites the same entry.
	 */
	public final Object getStored(String key) {
		return store.get(key);
	}
	
	public final Object removeStored(String key) {
		return store.remove(key);
	}
	
	public final void putStored(String key, Object object) {
		store.put(key, object);
	}
	
	public final void clearStored() {
		store.clear();
	}
	
	public final void setHomeEdit(Boolean isHomeEdit) {
		store.put("HomeEdit", isHomeEdit);
	}
	
	/**
	 * A missing entry counts as false, so edit mode is off until setHomeEdit stores true.
	 */
	public final boolean isHomeEdit() {
		Boolean b = (Boolean) store.get("HomeEdit");
		return b == null ? false : b.booleanValue();
	}
	
	public final void setHasHotSection(Boolean hasHotSection) {
		store.put("HasHotSection", hasHotSection);
	}
	
	public final boolean hasHotSection() {
		Boolean bool = (Boolean) store.get("HasHotSection");
		return bool == null ? false : bool.booleanValue();
	}
	
	public final Section getCurrentSection() {
		return (Section) store.get("CurrentSection");
	}

	public final void setCurrentSection(Section section) {
		store.put("CurrentSection", section);
	}

	/**
	 * Returns 0 when no position has been stored; the stored value is unboxed from Integer.
	 */
	public final int getCurrentHomeListPosition() {
		Object object = store.get("CurrentHomeListPosition");
		return object == null ? 0 : (Integer) object;
	}

	public final void setCurrentHomeListPosition(int pos) {
		store.put("CurrentHomeListPosition", pos);
	}

	public final void setCurrentHomeGridPosition(int pos) {
		store.put("CurrentHomeGridPosition", pos);
	}

	public final int getCurrentItemListPosition() {
		Object object = store.get("CurrentItemListPosition");
		return object == null ? 0 : (Integer) object;
	}

	public final void setCurrentItemListPosition(int pos) {
		store.put("CurrentItemListPosition", pos);
	}

	public final SectionData getCurrentSectionData() {
		return (SectionData) store.get("CurrentSectionData");
	}

	public final void setCurrentSectionData(SectionData sectionData) {
		store.put("CurrentSectionData", sectionData);
	}

	public final ArrayList getUserFavTags() {
		return (ArrayList) store.get("user_fav_tag");
	}

	public final void setUserFavTags(ArrayList tags) {
		store.put("user_fav_tag", tags);
	}
	
	public final void clearUserFavTags() {
		store.remove("user_fav_tag");
	}

	public final ArrayList getSectionGroupList() {
		return (ArrayList) store.get("SectionGroupList");
	}

	public final void setSectionGroupList(ArrayList list) {
		store.put("SectionGroupList", list);
	}
	
	public final void clearSectionGroupList() {
		store.remove("SectionGroupList");
	}

	public final ArrayList getOtherSubscriptionList() {
		return (ArrayList) store.get("OtherSubscriptionList");
	}

	public final void setOtherSubscriptionList(ArrayList list) {
		store.put("OtherSubscriptionList", list);
	}

	public final SubscriptionCenter getCurrentSectionGroup() {
		return (SubscriptionCenter) store.get("CurrentSectionGroupObject");
	}

	public final void setCurrentSectionGroup(SubscriptionCenter sectionGroup) {
		store.put("CurrentSectionGroupObject", sectionGroup);
	}

	public final void clearOtherSubscriptionList() {
		store.remove("OtherSubscriptionList");
	}
	
	public final boolean isShareToWeixin() {
		Boolean b = (Boolean) (store.get("sharetoweixin"));
		return b == null ? false : b.booleanValue();
	}
	
	public final void setShareToWeixin(boolean isShare) {
		store.put("sharetoweixin", isShare);
	}
	
	/**
	 * Passing null removes the key rather than storing null; the getter returns null in both
	 * cases.
	 */
	public final void setWeixinExtraBundle(Bundle bundle) {
		if (bundle == null) {
			store.remove("extrabundlefromweixin");
		} else {
			store.put("extrabundlefromweixin", bundle);
		}
	}
	
	public final Bundle getWeixinExtraBundle() {
		return (Bundle) store.get("extrabundlefromweixin");
	}

	/**
	 * Only markInitComplete sets this flag; upgradeData checks it to skip its work.
	 */
	public final boolean isInitComplete() {
		Object object = store.get("InitComplete");
		return object == null ? false : (Boolean) object;
	}

	public final void markInitComplete() {
		store.put("InitComplete", true);
	}
	
	/**
	 * Defaults to true when nothing is stored, so the first read after a fresh start reports a
	 * first visit until resetFirstInHome stores false.
	 */
	public final boolean isFirstInHome(){
		Object object = store.get("FisrtInHome");
		return object == null ? true:(Boolean) object;
	}
	
	public final void markFirstInHome() {
		store.put("FisrtInHome", true);
	}
	
	public final void resetFirstInHome() {
		store.put("FisrtInHome", false);
	}
	
	public final void setItemGridBoxWidth(int w) {
		store.put("ItemGridBoxWidth", w);
	}
	public final void setAdList(Advertisement ads) {
		store.put("adlist", ads);
	}
	public final Advertisement getAdList() {
		return (Advertisement) store.get("adlist");
	}
	/**
	 * The other version's list ads (AdInfo), kept apart from this version's Advertisement; nothing
	 * in this version fetches them, so it is null until something stores them under "ads".
	 */
	public final ArrayList getAds() {
		return (ArrayList) store.get("ads");
	}
	public final void setCurrentAd(AdDetail ad) {
		store.put("adcurrent", ad);
	}
	/**
	 * Removes the entry while returning it, so each stored ad is handed out once; a second call
	 * returns null until setCurrentAd runs again.
	 */
	public final AdDetail takeCurrentAd() {
		return (AdDetail) store.remove("adcurrent");
	}
	/**
	 * Precondition: setItemGridBoxWidth must have run first, otherwise unboxing the missing value
	 * throws NullPointerException; getItemGridBoxHeight has the same rule.
	 */
	public final int getItemGridBoxWidth() {
		return (Integer) store.get("ItemGridBoxWidth");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is published before the initializer starts, so code run by AppInitializer
		// can already call getInstance.
		instance = this;
		AppInitializer initializer = AppInitializer.getInstance();
		initializer.attach(this);
		initializer.start();
	}

	public final void setItemGridBoxHeight(int h) {
		store.put("ItemGridBoxHeight", h);
	}
	
	/**
	 * Called after a login, registration or account binding. The favourite tags cached for the
	 * previous account are dropped, so they are loaded again for the new one.
	 */
	public final void onAccountChanged() {
		clearUserFavTags();
	}
	
	/**
	 * Public static progress marker; upgradeData resets it to 0 each time it does its work.
	 */
	public static int initState = 0;
	
	public final void setSystemMaxMemory(int systemMaxMemory) {
		store.put("system_max_memory", systemMaxMemory);
	}
	
	/**
	 * Falls back to 16 when setSystemMaxMemory has not been called.
	 */
	public final int getSystemMaxMemory() {
		Integer i = (Integer) store.get("system_max_memory");
		return i == null ? 16 : i.intValue();
	}
	
	public final int getItemGridBoxHeight() {
		return (Integer) store.get("ItemGridBoxHeight");
	}

	public final String getSearchKeywords() {
		return (String) store.get("search_keywords");
	}
	
	public final void setSearchKeywords(String keywords) {
		store.put("search_keywords", keywords);
	}
	
	public final void clearSearchKeywords() {
		store.remove("search_keywords");
	}
	
	/**
	 * Uses containsKey so that -1 means no page index is set; a stored index of 0 is returned as
	 * 0.
	 */
	public final int getPageIndex() {
		return !store.containsKey("pi") ? -1 : ((Integer) store.get("pi")).intValue();
	}
	
	public final void setPageIndex(int index) {
		store.put("pi", index);
	}
	
	public final void clearPageIndex() {
		store.remove("pi");
	}
	
	public final String getTagId() {
		return (String) store.get("tag_id");
	}
	
	public final void setTagId(String tagid) {
		store.put("tag_id", tagid);
	}
	
	public final void clearTagId() {
		store.remove("tag_id");
	}
	
	/**
	 * Null listeners are ignored; the same listener added twice gets two entries and is released
	 * twice.
	 */
	public final void addLowMemoryListener(Releasable releaser) {
		if (releaser != null) {
			lowMemoryListeners.add(new WeakReference(releaser));
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// The index advances only past live listeners; when a cleared reference is removed, the
		// next entry shifts into slot i and is checked on the next pass, so none are skipped.
		for (int i = 0; i < lowMemoryListeners.size();) {
			Releasable r = ((WeakReference<Releasable>) lowMemoryListeners.get(i)).get();
			if (r == null) {
				lowMemoryListeners.remove(i);
			} else {
				r.release();
				i++;
			}
		}
	};
	
	/**
	 * Synchronized so that concurrent callers run the migration once; a second caller waits, then
	 * returns early only if markInitComplete was called in between, because this method never sets
	 * that flag itself.
	 */
	public final synchronized void upgradeData(){
		if (isInitComplete()) {
			return;
		}
		initState = 0;
		// With readAgain true, the defaults from each XML file are applied on every call;
		// setDefaultValues still leaves keys that already have values in config.xml unchanged.
		PreferenceManager.setDefaultValues(getApplicationContext(), 
				"config.xml", 
				Context.MODE_PRIVATE, 
				com.peldevo.pad.R.xml.show_picture_setting,
				true);
		PreferenceManager.setDefaultValues(getApplicationContext(), 
				"config.xml", 
				Context.MODE_PRIVATE, 
				com.peldevo.pad.R.xml.with_image_download_setting,
                true);
		PreferenceManager.setDefaultValues(getApplicationContext(), 
				"config.xml", 
				Context.MODE_PRIVATE, 
				com.peldevo.pad.R.xml.auto_sync_setting,
				true);
	    PreferenceManager.setDefaultValues(getApplicationContext(), 
				"config.xml", 
				Context.MODE_PRIVATE, 
				com.peldevo.pad.R.xml.slide_turn_page_setting,
				true);
	    
	    // Cache directories and the image loader are set up before any migration step below
	    // deletes or recreates files under them.
	    CacheStorage.createDirs(getApplicationContext());
	    ImageLoader2.init();
		// A stored value of -1 means no version has been recorded yet: either a fresh install or
		// an install older than the version_code key.
		int version = ConfigPrefs.getIntOrDefault("version_code", -1, getApplicationContext());
		int versionNow = SystemUtil.getVersionCode(getApplicationContext());
		Context context = getApplicationContext();
		// Legacy installs are recognised by older preference markers. update_for_new_interface
		// maps to 11 and isFistIn to 10, so the matching migration steps below still run. With
		// neither marker, the value stays -1 and is treated as a first install.
		if (version == -1) {
			//用来给老版本升级，及时升到一个稍大点的版本
			if (ConfigPrefs.getBoolean("update_for_new_interface", context)) {
				version = 11;
				
			} else if (ConfigPrefs.getString("isFistIn", context) != null) {
				version = 10;
			}
		}
		// Runs on every upgrade pass, so the boot receiver's enabled state always follows the
		// saved download-time setting.
		if (ConfigPrefs.getBoolean("wifi_network_download_time_setting", context)) {
			SystemUtil.setBootReceiverEnabled(context, true);
		} else {
			SystemUtil.setBootReceiverEnabled(context, false);
		}
		SectionManager sm = SectionManager.getInstance();
		// First-install branch: it seeds defaults, clears any section cache and logs the install
		// with the market name, while the else branch runs the migrations.
		if (version == -1) {
			//第一次安装
			//默认系统亮度处于亮状态
			ConfigPrefs.putBoolean("system_bright", true, context);
			FileUtil.clearDirectory(CacheStorage.getSectionDataDir(context));
			FileUtil.deleteFile(CacheStorage.getBaseDir(context) + "section_type.dat");
			CacheStorage.ensureDir(CacheStorage.getSectionDataDir(context));
			Map map = new HashMap();
			map.put(context.getString(R.string.flurry_key_market), JsonUtil.getMarketName());
			FlurryAgent.logEvent(context.getString(R.string.flurry_event_install), map);
			//统计市场
			CollectionCache.recordMarketView(JsonUtil.getMarketName());
			ShareChannel.setDefaultShareChannels();
		}else{
			// Inside the else branch, version is never -1, so this resets the user guide whenever
			// the recorded version differs from the installed one.
			if(version != -1 && version != versionNow){
				ConfigPrefs.putBoolean("user_guide_view", false, context);
			}
			// The steps below are checked in ascending order and each one runs when the old
			// version is at or below its bound and the new one is past it. For example, going from
			// 20 to 30 runs the steps guarded at 20, 23, 26 and 28, but not the one at 19. Later
			// steps work on oldList as earlier steps left it.
			if (version != versionNow) {
				ConfigPrefs.putBoolean("not_show_update_dialog", false, context);
				if(version <= 21 && versionNow >= 22) {
					FileUtil.deleteFile(CacheStorage.getBaseDir(context) + "section_type.dat");
				}
				// oldList tracks the section list through the steps below; each step that rebuilds
				// the list assigns its result back to oldList so later steps see it.
				ArrayList<Section> oldList = sm.getSections();
				// For installs below 15, an empty list in memory is refilled from the section list
				// saved by CacheStorage.
				if (version < 15) {
					if (oldList == null || oldList.size() == 0) {
						oldList = CacheStorage.loadSections(context);
						sm.setSections(oldList);
					}
					sm.setSections(oldList);
				}
				// Rebuilds the list, dropping SINA, QQ and PELDEVO kinds and re-keying NORMAL
				// sections. The section_data directory is cleared first.
				if (version <= 10 && versionNow >= 12) {
					CacheStorage.clearDir(CacheStorage.getBaseDir(context) + "section_data/");
					ArrayList<Section> newList = new ArrayList<Section>();
					// Drops SINA, QQ and PELDEVO sections. NORMAL sections take their beings id as
					// their id.
					for (Section section : oldList) {
						if (section.getKind() != SectionKind.SINA
								&& section.getKind() != SectionKind.QQ
								&& section.getKind() != SectionKind.PELDEVO) {
							if (section.getKind() == SectionKind.NORMAL) {
								section.setId(section.getBeingsId());
							}
							newList.add(section);
						}
					}
					sm.setSections(newList);
					oldList = newList;
				}
				// Drops the last section in the list when the list is not empty, and clears the
				// cached section data.
				if (version <= 11 && versionNow >= 12) {
					FileUtil.clearDirectory(CacheStorage.getSectionDataDir(context));
					if (!oldList.isEmpty()) {
						oldList.remove(oldList.size() - 1);
						sm.setSections(oldList);
					}
				}
				// Saves the grid item sizes, then converts the NORMAL sections whose id is a key
				// of ids into TAG sections. Each converted section takes the mapped id and title,
				// and its cached cover content, image and title are cleared.
				if (version <= 16 && versionNow >= 17) {
					ScreenLayoutUtil.saveGridItemSizes(context);
					//将标签变为小标签的特殊处理
					HashMap<String, String> ids = new HashMap<String, String>();
					ids.put("1040638", "64");
					ids.put("1040639", "7");
					ids.put("1040641", "4");
					ids.put("1040640", "1");
					ids.put("1040642", "2");
					HashMap<String, String> titles = new HashMap<String, String>();
					titles.put("1040638", "科技精选");
					titles.put("1040639", "财经精选");
					titles.put("1040641", "人文精选");
					titles.put("1040640", "娱乐精选");
					titles.put("1040642", "生活精选");
					oldList = sm.getSections();
					ArrayList<Section> newSectionList = new ArrayList<Section>();
					// The list is re-read from SectionManager here rather than taken from oldList,
					// so this step starts from the last list saved there.
					for (Section section : oldList) {
						if (section.getKind() == SectionKind.NORMAL
								&& ids.containsKey(section.getId())) {
							String beingsId = section.getId();
							section.setId(ids.get(beingsId));
							section.setTitle(titles.get(beingsId));
							section.setKind(SectionKind.TAG);
							section.setCoverItemContent(null);
							section.setCoverItemImage(null);
							section.setCoverItemTitle(null);
						}
						// XG-reader and PELDEVO sections are removed whether or not they were
						// converted above.
						if (!section.getKind().isXGReader() && section.getKind() != SectionKind.PELDEVO) {
							newSectionList.add(section);
						}
					}
					sm.setSections(newSectionList);
					oldList = newSectionList;
				}
				// Deletes the template file, the section data cache and section_type.dat, and
				// resets the stored status bar height and portraitItemHeight to 0.
				if (version <= 19 && versionNow >= 20) {
					FileUtil.deleteFile(CacheStorage.getTemplatesFile(context));
					FileUtil.clearDirectory(CacheStorage.getSectionDataDir(context));
					FileUtil.deleteFile(CacheStorage.getBaseDir(context)
							+ "section_type.dat");
					CacheStorage.ensureDir(CacheStorage.getSectionDataDir(context));
					ConfigPrefs.setStatusBarHeight(0, context);
					ConfigPrefs.putInt("portraitItemHeight", 0);
				}
				// Derives each section's type from the numeric value of its kind, so later steps
				// that read getSectionType find it set.
				if (version <= 20 && versionNow >= 21) {
					FileUtil.clearDirectory(CacheStorage.getSectionDataDir(context));
					if (oldList.size() > 0) {
						for (Section sec : oldList) {
							sec.setSectionType(SectionType.getSectionType(sec.getKind().getValue()));
						}
						sm.setSections(oldList);
					}
				}
				// Logs the install event again. The template file is deleted and downloaded again
				// on a background thread, so upgradeData returns before that finishes.
				if (version <= 23 && versionNow >= 24) {
					FileUtil.deleteFile(CacheStorage.getBaseDir(context) + "section_type.dat");
					Map map = new HashMap();
					map.put(context.getString(R.string.flurry_key_market), JsonUtil.getMarketName());
					FlurryAgent.logEvent(context.getString(R.string.flurry_event_install), map);
					//下载模板
					new Thread(){
						public void run() {
							try {
								FileUtil.deleteFile(CacheStorage.getTemplatesFile(getApplicationContext()));
								JsonUtil.downloadTemplates(getApplicationContext());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
					
				}
				if (version <= 26 && versionNow >= 27) {
					ConfigPrefs.putInt("portraitItemHeight", 0);
				}
				// Inserts a HOT_SECTION entry with id "100" at the front of the list and clears
				// the collection cache.
				if (version <= 28 && versionNow >= 29) {
					Section historySection = new Section();
					historySection.setId("100");
					historySection.setSectionType(SectionType.HOT_SECTION);
					historySection.setTitle(SectionType.HOT_SECTION.getName());
					oldList.add(0, historySection);
					sm.setSections(oldList);
					CollectionCache.clearCache(context);
				}
				if (version <= 30 && versionNow >= 31) {
					ConfigPrefs.putBoolean("system_bright", true, context);
				}
				// Removes sections whose type value is 7 and saves the list only when at least one
				// section was removed; section_group.dat is deleted either way.
				if (version <= 34 && versionNow >= 35) {
					FileUtil.deleteFile(CacheStorage.getBaseDir(context) + "section_group.dat");
					oldList = sm.getSections();
					ArrayList<Section> newList = new ArrayList<Section>();
					boolean changed = false;
					for (Section section : oldList) {
						if (section.getSectionType().getValue() != 7) {
							newList.add(section);
						} else {
							changed = true;
						}
					}
					if (changed) {
						sm.setSections(newList);
						oldList = newList;
					}
					
				}
				// Clears the preferred activities registered for this package and removes the
				// stored user name and password keys.
				if (version <= 36 && versionNow >= 37) {
					getApplicationContext().getPackageManager().clearPackagePreferredActivities(getApplicationContext().getPackageName());
					ConfigPrefs.removeKey("peldevo_user_name");
					ConfigPrefs.removeKey("peldevo_user_password");
				}
				// Resets the layout heights, then rebuilds the list. Sections with any of the
				// listed type values are dropped, and at most one SINA, one QQ and one RENREN
				// section is kept. For example, [SINA a, QQ b, SINA c] becomes [SINA a, QQ b].
				if (version <= 42 && versionNow >= 43) {
					ConfigPrefs.setStatusBarHeight(0, context);
					ConfigPrefs.putInt("portraitItemHeight", 0);
					ArrayList<Section> newList = new ArrayList<Section>();
					boolean changed = false;
					boolean foundSina = false, foundQq = false, foundRenren = false;
					for (Section section : oldList) {

						int val = section.getSectionType().getValue();
						if (val == 8 || val == 1 || val == 11 || val == 12 || val == 2 || val == 21 || val == 22) {
							changed = true;
							continue;
						}

						// For each of SINA, QQ and RENREN, only the first section found has its
						// account saved through SectionAuthUtils; any later section of the same
						// type is dropped without saving.
						SectionType type = section.getSectionType();
						if (type == SectionType.SINA) {
							if (foundSina) {
								changed = true;
								continue;
							} else {
								foundSina = true;
								SectionAuthUtils.saveSinaAccount(section);
								newList.add(section);
								
							}
						} else if (type == SectionType.QQ) {
							if (foundQq) {
								changed = true;
								continue;
							} else {
								foundQq = true;
								SectionAuthUtils.saveQqAccount(section);
								newList.add(section);
							}
						} else if (type == SectionType.RENREN) {
							if (foundRenren) {
								changed = true;
								continue;
							} else {
								foundRenren = true;
								SectionAuthUtils.saveRenrenAccount(section);
								newList.add(section);
							}
						} else {
							newList.add(section);
						}
					}
					// The list is saved only if something was dropped, but the share channels and
					// the collection cache are reset either way.
					if (changed) {
						sm.setSections(newList);
					}
					ShareChannel.setDefaultShareChannels();
					CollectionCache.clearCache(context);
				}
				// On devices where SystemUtil.hasSmartBar is true, resets the stored status bar
				// height and portraitItemHeight to 0.
				if (version <= 48 && versionNow >= 49) {
					if (SystemUtil.hasSmartBar()) {
						ConfigPrefs.setStatusBarHeight(0, context);
						ConfigPrefs.putInt("portraitItemHeight", 0);
					}
				}
				if (version <= 51 && versionNow >= 52) {
					ConfigPrefs.setStatusBarHeight(0, context);
					ConfigPrefs.putInt("portraitItemHeight", 0);
					
				}
				// Moves each stored service token into AccountApi. SINA, QQ and RENREN accounts
				// also carry the saved screen name and avatar, while the other services pass only
				// the token. A service with no stored token is skipped.
				if (version <= 56 && versionNow >= 57) {
					String token = ConfigPrefs.getStringOrDefault("token_sina", null, context);
					if (token != null) {
						String name = ConfigPrefs.getStringOrDefault("screen_name_sina", null, context);
						String avatar = ConfigPrefs.getStringOrDefault("avatar_sina", null, context);
						AccountApi.addSectionAccount(token, name, avatar,
								SectionType.SINA.getValue());
					}
					
					token = ConfigPrefs.getStringOrDefault("token_qq", null, context);
					if (token != null) {
						String name = ConfigPrefs.getStringOrDefault("screen_name_qq", null, context);
						String avatar = ConfigPrefs.getStringOrDefault("avatar_qq", null, context);
						AccountApi.addSectionAccount(token, name, avatar,
								SectionType.QQ.getValue());
					}
					
					token = ConfigPrefs.getStringOrDefault("token_renren", null, context);
					if (token != null) {
						String name = ConfigPrefs.getStringOrDefault("screen_name_renren", null, context);
						String avatar = ConfigPrefs.getStringOrDefault("avatar_renren", null, context);
						AccountApi.addSectionAccount(token, name, avatar,
								SectionType.RENREN.getValue());
					}

					token = ConfigPrefs.getStringOrDefault("token_youdao", null, context);
					if (token != null) {
						AccountApi.addAccountBySecret(token, SectionType.YOUDAO.getValue(), null);
					}
					
					token = ConfigPrefs.getStringOrDefault("token_douban", null, context);
					if (token != null) {
						AccountApi.addAccountBySecret(token, SectionType.DOUBAN.getValue(), null);
					}
					token = ConfigPrefs.getStringOrDefault("token_instapaper", null, context);
					if (token != null) {
						AccountApi.addAccountBySecret(token, SectionType.INSTAPAPER.getValue(), null);
					}
					token = ConfigPrefs.getStringOrDefault("token_evernote", null, context);
					if (token != null) {
						AccountApi.addAccountBySecret(token, SectionType.EVERNOTE.getValue(), null);
					}
					token = ConfigPrefs.getStringOrDefault("token_evernote_international", null, context);
					if (token != null) {
						AccountApi.addAccountBySecret(token, SectionType.EVERNOTE_INTERNATIONAL.getValue(), null);
					}
					token = ConfigPrefs.getStringOrDefault("token_pocket", null, context);
					if (token != null) {
						AccountApi.addAccountBySecret(token, SectionType.POCKET.getValue(), null);
					}
					token = ConfigPrefs.getStringOrDefault(
							"huaban_access_token", null, context);
					if (token != null) {
						String tokenType = ConfigPrefs.getStringOrDefault("huaban_token_type",
								null, context);
						// The stored token type is joined to the token with a single space, for
						// example type "T" and token "abc" give "T abc".
						token = tokenType + " " + token;
						AccountApi.addAccountBySecret(token,
								SectionType.HUABAN.getValue(), null);
					}
				}
			}
		}
		
		// Written after all steps so that the next launch with the same installed version finds
		// version equal to versionNow and skips every migration step.
		ConfigPrefs.putInt("version_code", versionNow);
		CollectionCache.loadRecords();
		
		//注册微信
		WXAPIFactory.createWXAPI(this, null).registerApp("YOUR_WEIXIN_APP_ID");
		// Clears the share-to-WeChat flag in the shared map on every upgrade pass.
		this.setShareToWeixin(false);
		//配置默认该值
		if (ConfigPrefs.getStringOrDefault("current_device_type", "", getApplicationContext()).equals("")) {
			if (ScreenUtil.isXLargeScreen(getApplicationContext())) {
				ConfigPrefs.putString("current_device_type", ScreenSize.XLARGE.name(), getApplicationContext());
			} else {
				ConfigPrefs.putString("current_device_type", ScreenSize.NORMAL.name(), getApplicationContext());
			}
		}
	}
	
}
