package com.obmelio.commonLib.android.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a {@link DataRowBase} row as a table column of the same name.
 * The value is the field's bind order in the SQL statements of its table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SqlParameter {

	/**
	 * Bind order of the field.
	 */
	int value();
}
