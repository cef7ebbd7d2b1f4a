/*
 * Caches the fetched advertisements in SQLite, using a banners table and a screenshots table whose
 * rows point back by banner id. A lazily created singleton opens the database once. If that fails,
 * the handle stays null, reads return null and writes do nothing. Reads and the full replacement
 * both synchronize on one lock, and replaceWithNew deletes the old icon files before storing the
 * new set. Only file names are stored, and each Advertisement is rebuilt from them with the given
 * context.
 */
package com.lorbevel.selfad.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorbevel.selfad.managers.elements.Advertisement;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class BannerDatabase {
	
	private static BannerDatabase instance = null;
	
	/**
	 * Monitor shared by getBanners and replaceWithNew, so a read never sees the tables between the
	 * delete and the inserts.
	 */
	private static String REPLACE_LOCK = "replaceLock";
	
	private static String DATABASE_NAME = "selfAdData";
	private static String TABLE_NAME = "banners";
	private static String ID_COLUMN = "id";
	private static String NAME_COLUMN = "name";
	private static String DESCRIPTION_COLUMN = "description";
	private static String LONG_DESCRIPTION_COLUMN = "long_description";
	private static String MARKET_LINK_COLUMN = "market_link";
	private static String IMAGE_FILE_ID = "image_file_id";
	private static String SCREENSHOTS_TABLE_NAME = "screenshots";
	private static String BANNER_ID_COLUMN = "banner_id";
	private static String SCREENSHOT_FILE_ID = "screenshot_file";
	
	public static BannerDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new BannerDatabase(context);
		}
		return instance;
	}
	
	private SQLiteDatabase db;
	
	private BannerDatabase(Context context) {
		MyOpenHelper helper = new MyOpenHelper(context);
		try {
			db = helper.getWritableDatabase();
		}
		catch (Exception e) {
			e.printStackTrace();
			db = null;
		}
	}
	
	public void close() {
		if (db != null) {
			db.close();
		}
		instance = null;
	}
	
	public List<Advertisement> getBanners(Context context) {
		synchronized (REPLACE_LOCK) {
			return getBannersNotSynchronized(context);
		}
	}
	
	/**
	 * Caller must hold REPLACE_LOCK; replaceWithNew calls this while it is already inside the
	 * lock. Returns null, not an empty list, when the table is empty or the database failed to
	 * open.
	 */
	private List<Advertisement> getBannersNotSynchronized(Context context) {
		List<Advertisement> ret = null;
		if (db != null) {
			// Column order fixes the indexes read below: 0 id, 1 name, 2 description, 3 long
			// description, 4 market link, 5 icon file name.
			Cursor cursor = db.query(TABLE_NAME, new String[] {ID_COLUMN, NAME_COLUMN,
					DESCRIPTION_COLUMN, LONG_DESCRIPTION_COLUMN, MARKET_LINK_COLUMN, IMAGE_FILE_ID},
					null, null,	null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				ret = new LinkedList<Advertisement>();
				while (!cursor.isAfterLast()) {
					String id = cursor.getString(0);

					Cursor screenCursor = db.query(SCREENSHOTS_TABLE_NAME, new String[] {SCREENSHOT_FILE_ID},
							BANNER_ID_COLUMN + "=?", new String[] {id},
							null, null, null);
					// On an empty result, moveToFirst fails and isAfterLast is already true, so
					// the loop is skipped and screens has length zero. With two rows, the array
					// gets screens[0] and screens[1].
					screenCursor.moveToFirst();
					String[] screens = new String[screenCursor.getCount()];
					int i = 0;
					while (!screenCursor.isAfterLast()) {
						screens[i] = screenCursor.getString(0);
						i++;
						screenCursor.moveToNext();
					}
					screenCursor.close();

					ret.add(new Advertisement(context, id, cursor.getString(1),
							cursor.getString(2), cursor.getString(3), cursor.getString(4),
							cursor.getString(5), screens));
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}
	
	/**
	 * A null or empty list leaves the cached banners untouched, so an empty fetch never wipes the
	 * cache.
	 */
	public void replaceWithNew(Context context, List<Advertisement> banners) {
		synchronized (REPLACE_LOCK) {
			if (banners == null || banners.size() == 0) {
				return;
			}
			// The old set is read before deleteAll, so its icon files can still be found and
			// deleted.
			List<Advertisement> oldBanners = getBannersNotSynchronized(context);
			deleteAll();
			/* delete images of old banners */
			if (oldBanners != null) {
				for (Advertisement b : oldBanners) {
					b.getIconFile().delete();
				}
			}
			for (Advertisement b : banners) {
				insert(b);
			}
		}
	}
	
	private void insert(Advertisement banner) {
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put(ID_COLUMN, banner.getId());
			values.put(NAME_COLUMN, banner.getName());
			values.put(DESCRIPTION_COLUMN, banner.getDescription());
			values.put(LONG_DESCRIPTION_COLUMN, banner.getLongDescription());
			values.put(MARKET_LINK_COLUMN, banner.getMarketLink());
			values.put(IMAGE_FILE_ID, banner.getIconFile().getName());
			// id is the primary key, so inserting a second banner with the same id makes db.insert
			// return -1 for that row, while its screenshot rows are still added.
			db.insert(TABLE_NAME, null, values);
			for (File screen : banner.getAppScreenShotFiles()) {
				ContentValues screenValues = new ContentValues();
				screenValues.put(BANNER_ID_COLUMN, banner.getId());
				screenValues.put(SCREENSHOT_FILE_ID, screen.getName());
				db.insert(SCREENSHOTS_TABLE_NAME, null, screenValues);
			}
		}
	}
	
	private void deleteAll() {
		if (db != null) {
			db.delete(TABLE_NAME, null, null);
			db.delete(SCREENSHOTS_TABLE_NAME, null, null);
		}
	}
	
	public class MyOpenHelper extends SQLiteOpenHelper {
		
		MyOpenHelper(Context context) {
			// Raising this version number makes onUpgrade drop and recreate both tables, which
			// clears all cached banners.
			super(context, DATABASE_NAME, null, 5);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
					ID_COLUMN + " TEXT PRIMARY KEY, " +
					NAME_COLUMN + " TEXT, " +
					DESCRIPTION_COLUMN + " TEXT, " +
					LONG_DESCRIPTION_COLUMN + " TEXT, " +
					MARKET_LINK_COLUMN + " TEXT, " +
					IMAGE_FILE_ID + " TEXT);");
			db.execSQL("CREATE TABLE " + SCREENSHOTS_TABLE_NAME + " (" +
					BANNER_ID_COLUMN + " TEXT, " +
					SCREENSHOT_FILE_ID + " TEXT);");
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS "+SCREENSHOTS_TABLE_NAME);
			onCreate(db);
		}
	}
}
