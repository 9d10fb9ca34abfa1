/*
 * Wraps the single app-private SQLite database BookmarksDB. It holds two tables of Url and Title
 * text: BookmarksTBL for pages and SitesTBL for sites. The database opens in the constructor, and
 * InitializeTables must run before the count, lookup and insert methods touch a table. Each insert
 * first calls the matching exists check and refuses a Url already stored.
 */
package com.lanvefen.readersbrowser;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ManageDatabase {

	private Context mContext;
	private String mDatabaseName = "BookmarksDB";
	private SQLiteDatabase mDatabase;

	public ManageDatabase(Context context) {
		mContext = context;
		// Opens the file, creating it if needed, as soon as the helper is built; MODE_PRIVATE
		// keeps it private to the app.
		mDatabase = mContext.openOrCreateDatabase(mDatabaseName, Context.MODE_PRIVATE, null);
	}

	/**
	 * Returns the handle opened in the constructor; nothing new is opened here.
	 */
	public SQLiteDatabase InitializeDatabase() {
		return mDatabase;
	}

	public void InitializeTables() {
		// IF NOT EXISTS lets every screen and adapter call this on each start without error.
		mDatabase.execSQL("CREATE TABLE IF NOT EXISTS BookmarksTBL(Url VARCHAR,Title VARCHAR);");
		mDatabase.execSQL("CREATE TABLE IF NOT EXISTS SitesTBL(Url VARCHAR,Title VARCHAR);");
	}

	public int CountBookmarks() {
		Cursor qGetBookmarks;
		qGetBookmarks = mDatabase.rawQuery("Select Url from BookmarksTBL", null);
		// The count is the size of a cursor over every Url in the table.
		int count = qGetBookmarks.getCount();
		qGetBookmarks.close();
		return count;
	}

	public int CountSites() {
		Cursor qGetSites;
		qGetSites = mDatabase.rawQuery("Select Url from SitesTBL", null);
		int count = qGetSites.getCount();
		qGetSites.close();
		return count;
	}

	public boolean IsPageBookmarkExists(String url) {
		Cursor qGetBookmarkByUrl;
		qGetBookmarkByUrl = mDatabase.rawQuery("Select Url from BookmarksTBL where Url = ?",
				new String[]{String.valueOf(url)});
		// Any matching row, even several, makes this true.
		boolean exists = qGetBookmarkByUrl.getCount() > 0;
		qGetBookmarkByUrl.close();
		return exists;
	}

	public boolean InsertBookmark(String url, String title) {
		// Duplicates are refused, so inserting the same url twice returns true the first time and
		// false the second.
		if (IsPageBookmarkExists(url)) {
			return false;
		}
		mDatabase.execSQL("INSERT INTO BookmarksTBL VALUES(?,?)",
				new Object[]{String.valueOf(url), String.valueOf(title)});
		return true;
	}

	public boolean IsSiteBookmarkExists(String url) {
		Cursor qGetSiteByUrl;
		qGetSiteByUrl = mDatabase.rawQuery("Select Url from SitesTBL where Url = ?",
				new String[]{String.valueOf(url)});
		boolean exists = qGetSiteByUrl.getCount() > 0;
		qGetSiteByUrl.close();
		return exists;
	}

	public boolean InsertSite(String url, String title) {
		if (IsSiteBookmarkExists(url)) {
			return false;
		}
		mDatabase.execSQL("INSERT INTO SitesTBL VALUES(?,?)",
				new Object[]{String.valueOf(url), String.valueOf(title)});
		return true;
	}
}
