package com.obmelio.commonLib.android.sqlite;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Base of a table row. The {@link SqlParameter} fields are the columns; setters mark the row changed.
 */
public abstract class DataRowBase {

	/** 変更フラグ */
	private boolean mIsChanged = false;

	protected DataRowBase() {
		super();
	}

	/**
	 * Marks the row as changed.
	 */
	protected final void setChanged() {
		mIsChanged = true;
	}

	/**
	 * Clears the changed mark.
	 */
	public final void resetChanged() {
		mIsChanged = false;
	}

	public final boolean isChanged() {
		return mIsChanged;
	}

	/**
	 * Values of the {@link SqlParameter} fields in their bind order.
	 */
	final Object[] getSqlParameters() {
		Field[] fields = getSqlFields();
		Arrays.sort(fields, new Comparator<Field>() {
			@Override
			public int compare(Field f1, Field f2) {
				return Integer.compare(f1.getAnnotation(SqlParameter.class).value(), f2.getAnnotation(SqlParameter.class).value());
			}
		});

		Object[] result = new Object[fields.length];
		try {
			for (int i = 0; i < fields.length; i++) {
				result[i] = fields[i].get(this);
			}
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
		return result;
	}

	/**
	 * Sets each {@link SqlParameter} field from the cursor's column of the same name.
	 */
	final void load(Cursor cursor) {
		try {
			for (Field field : getSqlFields()) {
				int index = cursor.getColumnIndex(field.getName());
				if (index < 0) {
					continue;
				}
				if (field.getType() == int.class) {
					field.setInt(this, cursor.getInt(index));
				} else {
					field.set(this, cursor.getString(index));
				}
			}
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private Field[] getSqlFields() {
		Field[] declared = getClass().getDeclaredFields();
		Field[] result = new Field[declared.length];
		int count = 0;
		for (Field field : declared) {
			if (field.isAnnotationPresent(SqlParameter.class)) {
				field.setAccessible(true);
				result[count++] = field;
			}
		}
		return Arrays.copyOf(result, count);
	}
}
