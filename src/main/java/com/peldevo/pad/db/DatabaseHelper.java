package com.peldevo.pad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldevo.pad.util.Logger;

/**
 * Holds one database connection shared by the whole process. Get and close are synchronized on the
 * class.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static SQLiteDatabase database = null;

	private DatabaseHelper(Context context) {
		super(context, "peldevo_hd", null, 5);
	}

	/**
	 * Creates the full version-5 schema, so onUpgrade runs only for databases made by earlier
	 * versions.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String section_sql = "create table sections("
				+ "section_id text,"
				+ "beings_id text,"
				+ "title text,"
				+ "avatar text,"
				+ "screen_name text,"
				+ "login_user_name text,"
				+ "login_password text,"
				+ "section_kind integer," 
				+ "cover_item_id text,"
				+ "cover_item_title text,"
				+ "cover_item_content text," 
				+ "cover_item_image text,"
				+ "cover_item_type integer," 
				+ "constraint pk primary key (section_id,section_kind))";
		db.execSQL(section_sql);

		String item_sql = "create table items ("
				+ "item_id text,"
				+ "section_id text,"
				+ "feed_name text,"
				+ "time text,"
				+ "owner_id text,"
				+ "media_id text,"
				+ "content text,"
				+ "item_type integer,"
				+ "section_type integer,"
				+ "author_name text,"
				+ "author_avatar_path text,"
				+ "is_fav integer,"
				+ "is_read integer,"
				+ "image_path text,"
				+ "original_image_path text,"
				+ "retweetImagePath text,"
				+ "article_title text,"
				+ "article_content text,"
				+ "article_author_name text,"
				+ "article_time text,"
				+ "article_link text,"
				+ "ref_author_name text,"
				+ "ref_desc text,"
				+ "ref_content text,"
				+ "fav_time text,"
				+ "tpl_id text,"
				+ "section_title text)";
		db.execSQL(item_sql);
	}

	/**
	 * The steps are cumulative: a version-1 database falls through every block in order, ending
	 * with the version-4 data migration.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion <= 1) {
			executeSafely(db, "ALTER TABLE items ADD COLUMN retweetImagePath text");
		}
		
		if(oldVersion <= 2) {
			executeSafely(db, "ALTER TABLE items ADD COLUMN tpl_id text");
			executeSafely(db, "ALTER TABLE items ADD COLUMN section_title text");
		}
		
		if(oldVersion <= 3) {
			executeSafely(db, "ALTER TABLE items ADD COLUMN owner_id text");
			executeSafely(db, "ALTER TABLE items ADD COLUMN media_id text");
		}
		
		if(oldVersion <= 4) {
			// Runs once, when leaving version 4 or earlier. fav_time is divided by 1000, e.g.
			// 1300000000000 becomes 1300000000; running it again would divide again.
			executeSafely(db, "UPDATE items SET is_fav =2 WHERE is_fav = 1");
			executeSafely(db, "UPDATE items SET fav_time =fav_time /1000 ");
		}
	}
	
	/**
	 * Logs and swallows SQLiteException, so one failing statement, such as adding a column that
	 * already exists, doesn't stop the remaining steps.
	 */
	private static void executeSafely(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (SQLiteException e) {	
			Logger.error("Database Update Error", e.toString());
		}
	}

	public static synchronized SQLiteDatabase getDatabase(Context context) {
		// Opens a fresh connection when the previous one was closed.
		if (database == null || !database.isOpen()) {
			database = new DatabaseHelper(context).getWritableDatabase();
		}
		return database;
	}

	/**
	 * Returns false while the connection is still open because another thread holds its lock.
	 */
	public static synchronized boolean closeDatabase() {
		if (database != null) {
			if (database.isOpen() && !database.isDbLockedByOtherThreads()) {
				database.close();
			}		
			if(database.isOpen()) {
				return false;
			}
		}
		return true;
	}
}
