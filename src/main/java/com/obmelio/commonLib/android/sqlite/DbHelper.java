/*
 * Wraps one SQLiteDatabase connection for a DataAccessSetting. The constructor either builds a
 * missing file from the setting's schema script, or opens the existing file and, when its stored
 * version differs, calls the setting's handler before storing the new version. select maps cursor
 * rows onto DataRowBase subclasses by reflection, and execute binds positional parameters. replace
 * closes and deletes the file and rebuilds it into mDb, so a handler that calls it from the
 * constructor leaves this helper on the new database.
 */
package com.obmelio.commonLib.android.sqlite;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * {@link IDbHelper} over one SQLiteDatabase connection.
 */
final class DbHelper implements IDbHelper {

	private final DataAccessSetting mSetting;
	private SQLiteDatabase mDb;

	DbHelper(DataAccessSetting setting) {
		mSetting = setting;

		if (!setting.getDbFile().exists()) {
			create();
			return;
		}

		mDb = SQLiteDatabase.openDatabase(setting.getDbFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			int oldVersion = mDb.getVersion();
			// Any difference, lower or higher, goes to the handler. The new version is stored only
			// after onUpgrade returns, so a handler that throws leaves the old version in place
			// for the next open.
			if (oldVersion != setting.getVersion()) {
				setting.getHandler().onUpgrade(this, oldVersion, setting.getVersion());
				mDb.setVersion(setting.getVersion());
			}
		} catch (RuntimeException ex) {
			// The connection is closed before rethrowing because the caller never receives a
			// helper it could close.
			mDb.close();
			throw ex;
		}
	}

	@Override
	public final boolean replace() {
		mDb.close();
		SQLiteDatabase.deleteDatabase(mSetting.getDbFile());
		create();
		return true;
	}

	@Override
	public final <T extends DataRowBase> T[] select(Class<T> rowType, String sql, String... args) {
		ArrayList<T> rows = new ArrayList<T>();
		Cursor cursor = mDb.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				T row = rowType.getDeclaredConstructor().newInstance();
				row.load(cursor);
				rows.add(row);
			}
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		} finally {
			cursor.close();
		}

		@SuppressWarnings("unchecked")
		T[] result = (T[]) Array.newInstance(rowType, rows.size());
		return rows.toArray(result);
	}

	@Override
	public final int selectInt(String sql, int defValue, String... args) {
		Cursor cursor = mDb.rawQuery(sql, args);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : defValue;
		} finally {
			cursor.close();
		}
	}

	@Override
	public final int execute(String sql, DataRowBase row) {
		return execute(sql, row.getSqlParameters());
	}

	@Override
	public final int execute(String sql, Object... args) {
		SQLiteStatement statement = mDb.compileStatement(sql);
		try {
			for (int i = 0; i < args.length; i++) {
				// SQLite parameters are 1-based, so args[0] binds to the first placeholder.
				DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
			}
			return statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	@Override
	public final void beginTransaction() {
		mDb.beginTransaction();
	}

	@Override
	public final void endTransaction(boolean isSuccess) {
		if (isSuccess) {
			mDb.setTransactionSuccessful();
		}
		mDb.endTransaction();
	}

	@Override
	public final void close() {
		mDb.close();
	}

	/**
	 * Builds a new database from the schema script.
	 */
	private void create() {
		mSetting.getDbFile().getParentFile().mkdirs();
		mDb = SQLiteDatabase.openOrCreateDatabase(mSetting.getDbFile(), null);

		try {
			// The script is split on every ';', so each statement must be free of semicolons
			// inside literals or bodies.
			for (String sql : readScript().split(";")) {
				if (sql.trim().length() > 0) {
					mDb.execSQL(sql);
				}
			}
			mDb.setVersion(mSetting.getVersion());
		} catch (RuntimeException ex) {
			mDb.close();
			// The half-built file is deleted so that the next open finds no file and tries a full
			// build again.
			SQLiteDatabase.deleteDatabase(mSetting.getDbFile());
			throw ex;
		}
	}

	private String readScript() {
		try {
			InputStream in = mSetting.getContext().getAssets().open(mSetting.getScriptAsset());
			try {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
