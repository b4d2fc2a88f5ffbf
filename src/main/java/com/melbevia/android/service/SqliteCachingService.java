/*
 * Keeps API replies in one SQLite table keyed by query URL, each row stamped with the second it
 * was written. putEntry writes or replaces a URL's row and getEntry reads it back. clearOlderCache
 * deletes rows by that stamp. registerSelf hands this object to registerService, and
 * unregisterSelf closes the helper and clears the registration only while this object is still the
 * one getInstance returns.
 */
package com.melbevia.android.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melbevia.android.api.CachingService;

/**
 * Keeps API replies in a SQLite table of url, content and the time stored (in seconds).
 */
public class SqliteCachingService extends CachingService {
	private static final String Table = "cache";
	private final SQLiteOpenHelper mHelper;

	/**
	 * SQLiteOpenHelper runs onCreate lazily on the first database call, and only when cache.db
	 * does not yet exist.
	 */
	public SqliteCachingService(Context context) {
		mHelper = new SQLiteOpenHelper(context, "cache.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + Table
						+ " (url TEXT PRIMARY KEY, content TEXT, time INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void registerSelf() {
		registerService(this);
	}

	public void unregisterSelf() {
		mHelper.close();
		// Another service may have been registered since, and that one is left in place.
		if (getInstance() == this) {
			registerService(null);
		}
	}

	@Override
	public String getEntry(String queryUrl) {
		Cursor c = mHelper.getReadableDatabase().query(Table, new String[] { "content" }, "url=?",
				new String[] { queryUrl }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	@Override
	public void putEntry(String queryUrl, String content) {
		ContentValues values = new ContentValues();
		values.put("url", queryUrl);
		values.put("content", content);
		values.put("time", now());
		// url is the primary key, so CONFLICT_REPLACE swaps a URL's old row for the new one and
		// refreshes its time too.
		mHelper.getWritableDatabase().insertWithOnConflict(Table, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public int deleteEntry(String queryUrl) {
		return mHelper.getWritableDatabase().delete(Table, "url=?", new String[] { queryUrl });
	}

	@Override
	public int clearOlderCache(int olderThan) {
		// Rows stamped at or before now minus olderThan go: at now 103 with olderThan 2, rows at
		// 101 or earlier are deleted and rows at 102 and 103 stay.
		return mHelper.getWritableDatabase().delete(Table, "time<=?",
				new String[] { Long.toString(now() - olderThan) });
	}

	@Override
	public int getEntryCount() {
		return (int) DatabaseUtils.queryNumEntries(mHelper.getReadableDatabase(), Table);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
