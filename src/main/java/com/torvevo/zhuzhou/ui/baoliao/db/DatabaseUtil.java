/*
 * Stores report drafts in a local SQLite table and offers insert, delete-by-id and list-all
 * operations on it. The nested helper creates the table on first use. On a version change it drops
 * the table and creates it again. Callers must call open() before any data method, because db is
 * null until then and again after close(), and every data method uses db directly.
 */
package com.torvevo.zhuzhou.ui.baoliao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 爆料草稿库。open() 后使用，用完 close()。列 0 为草稿 id。
 */
public class DatabaseUtil {
	private static final String DATABASE_NAME = "baoliao_drafts.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_BAOLIAO = "baoliao";

	public static final String KEY_ID = "_id";
	public static final String KEY_TIME = "time";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_TAGS = "tags";
	public static final String KEY_TAGS_INDEX = "tags_index";
	public static final String KEY_IMAGE_URL = "image_url";
	public static final String KEY_VIDEO_URL = "video_url";

	/**
	 * Image paths are NOT NULL with an empty-string default, so createBaoliao turns a null
	 * imageUrl into "" rather than letting the insert fail; the video column has no such
	 * constraint and may hold null.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_BAOLIAO + " ("
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_TIME + " TEXT, " + KEY_MESSAGE + " TEXT, " + KEY_ADDRESS + " TEXT, "
			+ KEY_TAGS + " TEXT, " + KEY_TAGS_INDEX + " TEXT, "
			+ KEY_IMAGE_URL + " TEXT NOT NULL DEFAULT '', " + KEY_VIDEO_URL + " TEXT)";

	private final Context context;
	private DatabaseHelper helper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping the table discards every saved draft whenever DATABASE_VERSION changes; no
			// rows are carried over.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_BAOLIAO);
			onCreate(db);
		}
	}

	public DatabaseUtil(Context context) {
		this.context = context;
	}

	public DatabaseUtil open() {
		helper = new DatabaseHelper(context);
		// getWritableDatabase creates the file and runs onCreate on first use, so the table exists
		// once open() returns.
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Clearing both references lets a repeated close() do nothing; data calls after it hit the
		// null db until open() runs again.
		if (helper != null) {
			helper.close();
			helper = null;
			db = null;
		}
	}

	/**
	 * 保存一条草稿，imageUrl 为逗号分隔的图片路径；返回新草稿 id，失败为 -1
	 */
	public long createBaoliao(String time, String message, String address, String tags,
			String tagsIndex, String imageUrl, String videoUrl) {
		ContentValues values = new ContentValues();
		values.put(KEY_TIME, time);
		values.put(KEY_MESSAGE, message);
		values.put(KEY_ADDRESS, address);
		values.put(KEY_TAGS, tags);
		values.put(KEY_TAGS_INDEX, tagsIndex);
		values.put(KEY_IMAGE_URL, imageUrl == null ? "" : imageUrl);
		values.put(KEY_VIDEO_URL, videoUrl);
		return db.insert(TABLE_BAOLIAO, null, values);
	}

	public boolean deleteCBaoliao(int id) {
		// Returns true only when a row with that id existed and was removed; an unknown id deletes
		// nothing and gives false.
		return db.delete(TABLE_BAOLIAO, KEY_ID + "=?", new String[] { String.valueOf(id) }) > 0;
	}

	/**
	 * 全部草稿，最新的在前
	 */
	public Cursor fetchAllBaoliao() {
		// KEY_ID is the first projected column, which is why readers can take the draft id with
		// getInt(0).
		return db.query(TABLE_BAOLIAO, new String[] { KEY_ID, KEY_TIME, KEY_MESSAGE,
				KEY_ADDRESS, KEY_TAGS, KEY_TAGS_INDEX, KEY_IMAGE_URL, KEY_VIDEO_URL },
				null, null, null, null, KEY_ID + " DESC");
	}
}
