package com.obmelio.commonLib.android.sqlite;

import android.content.Context;

import java.io.File;

/**
 * Where the application's SQLite database lives and how it is built.
 * A new database is built by the SQL script asset "&lt;dbName&gt;.sql"; when the stored version differs,
 * the handler decides (see {@link IDbHelper#replace()}).
 */
public final class DataAccessSetting {

	/**
	 * Called when an opened database has another version than the setting.
	 */
	public interface IDatabaseHandler {
		void onUpgrade(IDbHelper dbHelper, int oldVersion, int newVersion);
	}

	private final Context mContext;
	private final File mDbFile;
	private final String mScriptAsset;
	private final int mVersion;
	private final IDatabaseHandler mHandler;

	/**
	 * @param context Context whose assets hold the schema script
	 * @param dbPath folder of the database file
	 * @param dbName file name of the database
	 * @param version schema version
	 * @param handler upgrade handler
	 */
	public DataAccessSetting(Context context, String dbPath, String dbName, int version, IDatabaseHandler handler) {
		mContext = context;
		mDbFile = new File(dbPath, dbName);
		mScriptAsset = dbName + ".sql";
		mVersion = version;
		mHandler = handler;
	}

	/**
	 * Opens the database, building or upgrading it first when needed. Close it after use.
	 */
	public final IDbHelper open() {
		synchronized (this) {
			return new DbHelper(this);
		}
	}

	final Context getContext() {
		return mContext;
	}

	final File getDbFile() {
		return mDbFile;
	}

	final String getScriptAsset() {
		return mScriptAsset;
	}

	final int getVersion() {
		return mVersion;
	}

	final IDatabaseHandler getHandler() {
		return mHandler;
	}
}
