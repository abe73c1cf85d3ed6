package com.obmelio.commonLib.android.sqlite;

/**
 * An open database of a {@link DataAccessSetting}.
 */
public interface IDbHelper {

	/**
	 * Replaces the database with a new one built from its schema script.
	 * @return true when replaced.
	 */
	boolean replace();

	/**
	 * Reads rows: each column goes to the {@link SqlParameter} field of the same name.
	 */
	<T extends DataRowBase> T[] select(Class<T> rowType, String sql, String... args);

	/**
	 * Reads the first column of the first row as an int, or defValue when there is no row.
	 */
	int selectInt(String sql, int defValue, String... args);

	/**
	 * Runs a statement with the row's {@link SqlParameter} fields as its parameters, in their order.
	 * @return the number of rows changed.
	 */
	int execute(String sql, DataRowBase row);

	/**
	 * Runs a statement with the given parameters.
	 * @return the number of rows changed.
	 */
	int execute(String sql, Object... args);

	void beginTransaction();

	/**
	 * Ends the transaction; it is committed when isSuccess is true, rolled back otherwise.
	 */
	void endTransaction(boolean isSuccess);

	void close();
}
