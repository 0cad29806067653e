/*
 * Loads, refreshes, pages and caches the item data of sections. Favorite sections are rebuilt from
 * FavoriteManager. Other sections come from CacheStorage, or from ItemApi or AppRecommendApi
 * through fillSection when they are empty or refreshed, and fillSection also rewrites the
 * section's cover title, image, content and pending update count. Every path that gets items ends
 * in cacheSectionData, which paginates on extra-large screens and persists only non-complex
 * sections that SectionManager holds.
 */
package com.peldevo.pad.data;

import android.content.Context;
import android.text.TextUtils;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.model.ComplexSection;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.LayoutPaginator;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.widget.WidgetCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SectionDataLoader {

	/**
	 * A PELDEVO complex section with tag id "3" is served as the cloud favorite section. Favorites
	 * are always rebuilt from the favorite store. Complex sections start empty and never read the
	 * cache. Other sections come from CacheStorage.
	 */
	public static SectionData loadSectionData(Section section) throws ApiException2 {
		App app = App.getInstance();
		if (section.getSectionType() == SectionType.PELDEVO) {
			if (section instanceof ComplexSection 
					&& "3".equals(((ComplexSection)section).getTagId())) {
				section = SectionFactory.getCloudFavoriteSection();
			}
		}
		SectionData data = null;
		if (section != null) {
			if (section.getSectionType() == SectionType.LOCAL_FAVORITE || 
					section.getSectionType() == SectionType.CLOUD_FAVORITE) {
				data = loadFavorites(section);
			} else {
				if (section instanceof ComplexSection) {
					data = new SectionData();
					data.setSectionId(section.getId());
					data.setSectionType(section.getSectionType());
				} else {
					data = CacheStorage.loadSectionData(section.getId(), section.getSectionType().getValue(), app);
				}
				// Only an empty result reaches the network. setToUpdate(false) runs only after
				// updateSectionData returns, because an ApiException2 from it propagates out of
				// this method.
				if (data.getItemCount() == 0) {
					updateSectionData(section, data);
					section.setToUpdate(false);
				}
			}
		}
		return data;
	}

	/**
	 * Returns favorites rebuilt from FavoriteManager, or cached data topped up from the network.
	 * An ApiException2 outside the inner try, such as one from loadFavorites, yields null; a
	 * failed fetch inside it still returns the cached data.
	 */
	public static SectionData refreshSection(Section section) {
		App app = App.getInstance();
		SectionData data;
		try {
			if (section.getSectionType() == SectionType.LOCAL_FAVORITE 
				|| section.getSectionType() == SectionType.CLOUD_FAVORITE) {
				data = loadFavorites(section);
			} else {
				data = CacheStorage.loadSectionData(section.getId(), section.getSectionType().getValue(), app);
				try {
					String sinceId = data.getSinceId();
					boolean contentMissing = false;
					// Only article items are checked; one with null or empty content turns the
					// fetch into a full reload.
					if (data != null && data.getItems() != null) {
						for (Iterator iterator = data.getItems().iterator(); iterator.hasNext();) {
							Item item = (Item) iterator.next();
							if (item.getItemType() == ItemType.ARTICLE
									&& (item.getArticleContent() == null || item.getArticleContent().length() == 0)) {
								contentMissing = true;
								break;
							}
						}
					}
					// 有文章缺少正文时不带 sinceId 重新拉取并替换全部条目
					fillSection(section, data, contentMissing ? null : sinceId);
					// Reached only when fillSection did not throw, so a failed refresh leaves the
					// section marked for update.
					section.setToUpdate(false);
				} catch (ApiException2 e) {
					// 刷新失败时仍返回缓存数据
				}
			}
		} catch (ApiException2 e) {
			data = null;
		}
		return data;
	}

	/**
	 * Builds fresh SectionData for a favorite section. Local favorites are read from offset 0.
	 * Cloud favorites fall back from the local store to refreshFavorites, with the section id as
	 * token, and throw ApiException2 when both are empty. Any other type yields data with only id
	 * and type set. Items are cached only when there are some.
	 */
	private static SectionData loadFavorites(Section section) throws ApiException2 {
		SectionData data = new SectionData();
		data.setSectionId(section.getId());
		data.setSectionType(section.getSectionType());
		List<Item> items = null;
		if (section.getSectionType() == SectionType.LOCAL_FAVORITE) {
			items = FavoriteManager.queryLocalFavorites(0);
		} else if (section.getSectionType() == SectionType.CLOUD_FAVORITE) {
			String token = section.getId();
			items = FavoriteManager.queryLocalFavorites(0);
			if (items.isEmpty())
				items = FavoriteManager.refreshFavorites(token);
			if (items.isEmpty())
				throw new ApiException2("没有收藏内容！");
		}
		if (items != null && items.size() > 0) {
			data.addItems(items);
			cacheSectionData(section, data);
		}
		return data;
	}

	// 从接口拉取分区条目，替换或合并进分区数据，并更新分区封面信息
	private static boolean fillSection(Section section, SectionData data, String sinceId) throws ApiException2 {
		boolean dataChanged = false;
		App app = App.getInstance();
		
		List<Item> items = null;
		
		// The page size is both the request count and the limit passed to addNewItems when
		// merging.
		int pageSize = ScreenLayoutUtil.getPageSize(section.getSectionType());

		// The apps section always asks for recommendation page 0 and ignores sinceId.
		if (section.getSectionType() == SectionType.APPS) {
			items = AppRecommendApi.getAppRecommendations(section, 0);
		} else {
			items = ItemApi.fetchSectionItems(section, null, sinceId, pageSize);
		}

		int itemSize = items.size();
		if (itemSize > 0) {
			// A full reload, section "1240931" and the apps section replace all items; otherwise
			// the new items are merged by addNewItems.
			if (sinceId == null
				|| ("1240931".equals(section.getId()))
				|| (section.getSectionType() == SectionType.APPS)) {
				data.setItems(items);
			} else {
				data.addNewItems(items, pageSize);
			}

			WidgetCache.getInstance(app).refreshSection((ArrayList<Item>) data.getItems());

			cacheSectionData(section, data);
		}

		// Stamped in seconds after every fetch that did not throw, even one that returned no
		// items.
		section.setUpdateTime(System.currentTimeMillis() / 1000); //update update time!!!

		SectionType sectionType = data.getSectionType();
		if (section != null && data != null) {
			// Types whose isFavorite is true always report a change and skip all cover work.
			if (sectionType.isFavorite()) {
				dataChanged = true;
			} else {
				// The two cover titles need at least two items. Each falls back from the article
				// title to the item content, then to an empty string.
				if (data.getItemCount() > 1) {
					// A novel takes its time, author and chapter from the last item when sorted
					// positive, else from the first; with 5 items and sortPositive true that is
					// item 4. It then returns true at once, skipping the cover image and update
					// count.
					if (sectionType == SectionType.NOVEL) {
						boolean sortPositive = section.isSortPositive();
						Item subItem = data.getItem(data.getItemCount() - 1);
						if (!sortPositive) {
							subItem = data.getItem(0);
						}
						section.setNovelTime(subItem.getTime());
						section.setAuthorName(subItem.getArticleAuthorName());
						section.setChapterTitle(subItem.getArticleTitle());
						return true;
					}
					Item item = data.getItem(0);

					String title = item.getArticleTitle();
					if (title == null || "".equals(title)) {
						title = item.getContent();
					}
					section.setCoverItemTitle1(title != null ? title : "");

					Item item2 = data.getItem(1);
					String title2 = item2.getArticleTitle();
					if (title2 == null || "".equals(title2)) {
						title2 = item2.getContent();
					}
					section.setCoverItemTitle2(title2 != null ? title2 : "");
				}
				if (sectionType == SectionType.HOT_SECTION) {
					dataChanged = SectionFactory.loadCoverItem(section);
				} else {
					// coverLevel is 0 when the section has neither cover title nor cover content.
					// The cover is rebuilt when this fetch returned items or when no cover exists
					// yet.
					int coverLevel = (section.getCoverItemTitle() == null
								&& section.getCoverItemContent() == null) ? 0 : 1;
					if (itemSize != 0 || coverLevel == 0) {
						dataChanged = false;
						List<Item> dataItems = data.getItems();
						Item item = null;
						if (dataItems != null && dataItems.size() > 0) {
							// The cover uses the first item that has an image, or item 0 when none
							// has one.
							for (int i = 0; i < dataItems.size(); i++) {
								item = data.getItem(i);
								if (item.hasImage()) {
									break;
								}
								item = null;
							}
							if (item == null)
								item = data.getItem(0);

							String imgUrl = BitmapUtil.getProxyImageUrl(item);

							String title = item.getArticleTitle();
							if (title == null || "".equals(title)) {
								title = item.getContent();
							}
							section.setCoverItemTitle(title != null ? title : "");

							if (section.getSectionType() != SectionType.APPS) {
								if (!TextUtils.isEmpty(imgUrl))
									section.setCoverItemImage(imgUrl);
							} else {
								section.setCoverItemImage("http://static.newsreader.example/client/tag/images/recommend.png"); //TODO hard code
							}

							section.setRead(false);
							// The pending new-item count accumulates and is capped at 20: 15 new
							// plus 10 pending gives 25, stored as 20. The apps section and section
							// "1240931" always store 0.
							int n = itemSize + section.getUpdateNum();
							int max = 20;
							if (n > max)
								n = max;
							
							if (sectionType == SectionType.APPS || "1240931".equals(section.getId()))
								n = 0;
							
							section.setUpdateNum(n);
							section.setCoverItemContent(item.getContent());
							dataChanged = true;
						}
					}
				}
			}
		}
		return dataChanged;
	}

	/**
	 * 计算分区封面,返回新的封面是否需更新入数据库.
	 */
	public static boolean updateSectionData(Section section, SectionData data) throws ApiException2 {
		// Favorites are replaced wholesale and report true even when no items came back. Other
		// sections go through fillSection with the data's own sinceId, so data that has a sinceId
		// gets newer items merged rather than reloaded.
		if (section.getSectionType() == SectionType.PELDEVO) {
			if (section instanceof ComplexSection 
					&& "3".equals(((ComplexSection)section).getTagId())) {
				section = SectionFactory.getCloudFavoriteSection();
			}
		}
		boolean dataFilled = false;
		if (section.getSectionType() == SectionType.LOCAL_FAVORITE 
			|| section.getSectionType() == SectionType.CLOUD_FAVORITE) {
			List<Item> items = null;
			if (section.getSectionType() == SectionType.LOCAL_FAVORITE) {
				items = FavoriteManager.queryLocalFavorites(0);
			} else if (section.getSectionType() == SectionType.CLOUD_FAVORITE) {
				items = FavoriteManager.refreshFavorites(section.getId());
			}
			
			if (items != null) {
				data.setItems(items);
				cacheSectionData(section, data);
			}
			dataFilled = true;
		} else {
			dataFilled = fillSection(section, data, data.getSinceId());
		}
		return dataFilled;
	}

	/**
	 * 加载更多条目并追加到分区数据中
	 * @param section
	 * @param data
	 * @return 是否加载到新条目
	 * @throws ApiException2
	 */
	public static boolean loadMoreItems(Section section, SectionData data) throws ApiException2 {
		// Each type pages with its own cursor: local favorites use the current item count as
		// offset, cloud favorites and ordinary sections use the data's maxId, and apps use the
		// next API page. Returned items are appended with addItems and cached; true means at least
		// one arrived.
		if (section.getSectionType() == SectionType.PELDEVO) {
			if (section instanceof ComplexSection 
					&& "3".equals(((ComplexSection)section).getTagId())) {
				section = SectionFactory.getCloudFavoriteSection();
			}
		}
		boolean b = false;
		SectionType sectionType = section.getSectionType();
		List<Item>  items = null;
		if (sectionType == SectionType.LOCAL_FAVORITE) {
			items = FavoriteManager.queryLocalFavorites(data.getItemCount());
		} else if (sectionType == SectionType.CLOUD_FAVORITE) {
			items = FavoriteManager.getFavorites(section.getId(), data.getMaxId());
		} else if (sectionType == SectionType.APPS) {
			items = AppRecommendApi.getAppRecommendations(section, data.getNextApiPage());
		} else {
			String maxId = data.getMaxId();
			items = ItemApi.fetchSectionItems(section, maxId, null , ScreenLayoutUtil.getPageSize(sectionType));
		}
		if (items.size() != 0) {
			b = true;
			data.addItems(items);
			cacheSectionData(section, data);
		}
		return b;
	}

	/**
	 * Pages are recomputed only on extra-large screens, before saving, so the stored data carries
	 * them. Complex sections and sections SectionManager does not hold are paginated but not
	 * persisted.
	 */
	public static void cacheSectionData(Section section, SectionData data) {
		if (ScreenUtil.isXLargeScreen(App.getInstance())) {
	        data.setPages(LayoutPaginator.getInstance().paginate(data));
		}
		
		String sectionId = section.getId();
		SectionType sectionType = section.getSectionType();
		
		if (!(section instanceof ComplexSection) 
				&& SectionManager.getInstance().containsSection(sectionId, sectionType))
			CacheStorage.saveSectionData(sectionId, data);
	}

	/**
	 * Starts a SaveSectionTask, which deletes the section's cached data; removeSection calls this
	 * for the removed section.
	 */
	public synchronized static void cacheSectionAsync(Section section) {
		new SaveSectionTask(section).start();
	}

	public synchronized static void deleteSectionItems(ArrayList sectionKeys, Context context) {
		CacheStorage.deleteStaleSectionData(sectionKeys, context);
	}

	public static void saveSectionDataAsync(SectionData data) {
		new SaveSectionDataTask(data).start();
	}

}
