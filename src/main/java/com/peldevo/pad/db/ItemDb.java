package com.peldevo.pad.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldevo.pad.base.App;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.SectionType;

import java.util.ArrayList;

/**
 * Reads and writes favourite items in the items table. An item is keyed by item_id and
 * section_type, the two fields Item.equals compares. is_fav holds the sync state: 1 favourite and
 * synced, 2 added here and not yet synced, 3 removed here and not yet synced.
 */
public final class ItemDb {

	private static final String TABLE = "items";

	private static final String KEY_WHERE = "item_id = ? and section_type = ?";

	/** How many pending items one sync request carries. */
	private static final int SYNC_BATCH = 20;

	private ItemDb() {
	}

	/**
	 * Items matching whereClause, newest favourite first. limit is "offset,count" as SQLite takes
	 * it.
	 */
	public static ArrayList<Item> queryItems(String whereClause, String limit, Context context) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(context);
		return readItems(db.query(TABLE, null, whereClause, null, null, null,
				"cast(fav_time as integer) desc", limit));
	}

	/**
	 * One batch of items waiting to be synced: pending additions when isFav is true, pending
	 * removals otherwise.
	 */
	public static ArrayList<Item> loadPendingSync(boolean isFav, App app) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(app);
		String state = isFav ? "2" : "3";
		return readItems(db.query(TABLE, null, "is_fav = ?", new String[] { state }, null, null,
				"cast(fav_time as integer) desc", String.valueOf(SYNC_BATCH)));
	}

	/**
	 * Records that the server has the item's change: a favourite becomes state 1, a removed item
	 * leaves the table.
	 */
	public static void markSynced(Item item, App app) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(app);
		if (item.isFav()) {
			ContentValues values = new ContentValues();
			values.put("is_fav", 1);
			db.update(TABLE, values, KEY_WHERE, keyArgs(item));
		} else {
			db.delete(TABLE, KEY_WHERE, keyArgs(item));
		}
	}

	/**
	 * Stores the item with the given favourite state, adding its row when it has none.
	 */
	public static void updateFavStatus(Item item, int status, App app) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(app);
		ContentValues values = toValues(item, status);
		if (db.update(TABLE, values, KEY_WHERE, keyArgs(item)) == 0) {
			db.insert(TABLE, null, values);
		}
	}

	/**
	 * Saves favourites read from the server as synced. An item with a local change still waiting
	 * (state 2 or 3) keeps its row, so the change is not lost before it is sent.
	 */
	public static void saveFavoriteItems(ArrayList<Item> items, App app) {
		if (items == null || items.isEmpty()) {
			return;
		}
		SQLiteDatabase db = DatabaseHelper.getDatabase(app);
		db.beginTransaction();
		try {
			for (Item item : items) {
				if (item.getItemId() == null || item.getSectionType() == null) {
					continue;
				}
				Cursor cursor = db.query(TABLE, new String[] { "is_fav" }, KEY_WHERE
						+ " and is_fav in (2,3)", keyArgs(item), null, null, null);
				boolean pending;
				try {
					pending = cursor.moveToFirst();
				} finally {
					cursor.close();
				}
				if (pending) {
					continue;
				}
				ContentValues values = toValues(item, 1);
				if (db.update(TABLE, values, KEY_WHERE, keyArgs(item)) == 0) {
					db.insert(TABLE, null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Drops the synced favourites before a fresh copy is saved. Rows with a change still waiting
	 * stay.
	 */
	public static void clearFavoriteItems(App app) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(app);
		db.delete(TABLE, "is_fav = ?", new String[] { "1" });
	}

	/**
	 * Empties the table, as on logout.
	 */
	public static void clearItems(Activity activity) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(activity.getApplicationContext());
		db.delete(TABLE, null, null);
	}

	private static String[] keyArgs(Item item) {
		return new String[] { item.getItemId(), String.valueOf(item.getSectionType().getValue()) };
	}

	private static ContentValues toValues(Item item, int status) {
		ContentValues values = new ContentValues();
		values.put("item_id", item.getItemId());
		values.put("section_id", item.getSectionId());
		values.put("feed_name", item.getFeedName());
		values.put("time", String.valueOf(item.getTime()));
		values.put("owner_id", item.getOwnerId());
		values.put("media_id", item.getMediaId());
		values.put("content", item.getContent());
		if (item.getItemType() != null) {
			values.put("item_type", item.getItemType().getValue());
		}
		values.put("section_type", item.getSectionType().getValue());
		values.put("author_name", item.getAuthorName());
		values.put("author_avatar_path", item.getAuthorAvatar());
		values.put("is_fav", status);
		values.put("is_read", item.isRead() ? 1 : 0);
		values.put("original_image_path", item.getOriginalImagePath());
		values.put("article_title", item.getArticleTitle());
		values.put("article_content", item.getArticleContent());
		values.put("article_author_name", item.getArticleAuthorName());
		values.put("article_time", String.valueOf(item.getArticleTime()));
		values.put("article_link", item.getArticleLink());
		values.put("ref_author_name", item.getRetweetAuthorName());
		values.put("ref_content", item.getRetweetContent());
		values.put("fav_time", String.valueOf(item.getFavTime()));
		values.put("section_title", item.getSectionTitle());
		return values;
	}

	private static ArrayList<Item> readItems(Cursor cursor) {
		ArrayList<Item> items = new ArrayList<Item>();
		try {
			while (cursor.moveToNext()) {
				items.add(readItem(cursor));
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	/**
	 * The avatar and image path are set before the section type, because their setters add a
	 * size suffix to QQ urls and the stored urls already carry it.
	 */
	private static Item readItem(Cursor cursor) {
		Item item = new Item();
		item.setItemId(getString(cursor, "item_id"));
		item.setSectionId(getString(cursor, "section_id"));
		item.setFeedName(getString(cursor, "feed_name"));
		item.setTime((int) getLong(cursor, "time"));
		item.setOwnerId(getString(cursor, "owner_id"));
		item.setMediaId(getString(cursor, "media_id"));
		item.setContent(getString(cursor, "content"));
		item.setItemType(ItemType.getItemType((int) getLong(cursor, "item_type")));
		item.setAuthorName(getString(cursor, "author_name"));
		item.setAuthorAvatar(getString(cursor, "author_avatar_path"));
		item.setDataImagePath(getString(cursor, "original_image_path"));
		item.setArticleTitle(getString(cursor, "article_title"));
		item.setArticleContent(getString(cursor, "article_content"));
		item.setArticleAuthorName(getString(cursor, "article_author_name"));
		item.setArticleTime(getLong(cursor, "article_time"));
		item.setArticleLink(getString(cursor, "article_link"));
		item.setRetweetAuthorName(getString(cursor, "ref_author_name"));
		item.setRetweetContent(getString(cursor, "ref_content"));
		item.setSectionTitle(getString(cursor, "section_title"));
		int status = (int) getLong(cursor, "is_fav");
		item.setFav(status == 1 || status == 2);
		item.setRead(getLong(cursor, "is_read") == 1);
		item.setFavTime(getLong(cursor, "fav_time"));
		item.setSectionType(SectionType.getSectionType((int) getLong(cursor, "section_type")));
		return item;
	}

	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
	}

	private static long getLong(Cursor cursor, String column) {
		String value = getString(cursor, column);
		if (value == null) {
			return 0;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
