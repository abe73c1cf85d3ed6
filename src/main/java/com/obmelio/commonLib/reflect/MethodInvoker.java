package com.obmelio.commonLib.reflect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 複数の対象に同じメソッドをリフレクションで呼び出す
 *
 * @param <T> 対象の型
 */
public final class MethodInvoker<T> {

	/** メソッド名 */
	private final String mMethodName;

	/** 引数の型 */
	private final Class<?>[] mParamTypes;

	/** 対象 */
	private final List<T> mTargets = new ArrayList<T>();

	/** 引数 */
	private final List<Object> mParams = new ArrayList<Object>();

	/**
	 * Constructor
	 * @param methodName メソッド名
	 * @param paramTypes 引数の型
	 */
	public MethodInvoker(String methodName, Class<?>... paramTypes) {
		this.mMethodName = methodName;
		this.mParamTypes = paramTypes;
	}

	/**
	 * 対象を追加
	 * @param targets 対象 (null は呼び出し時に飛ばす)
	 */
	@SafeVarargs
	public final void addTargets(T... targets) {
		this.mTargets.addAll(Arrays.asList(targets));
	}

	/**
	 * 引数を追加
	 * @param params 引数
	 */
	public final void addParams(Object... params) {
		this.mParams.addAll(Arrays.asList(params));
	}

	/**
	 * null でない全対象に呼び出す
	 */
	public final void invoke() {
		Object[] params = this.mParams.toArray();
		for (T target : this.mTargets) {
			if (target == null) {
				continue;
			}
			try {
				Method method = target.getClass().getMethod(this.mMethodName, this.mParamTypes);
				method.invoke(target, params);
			} catch (Exception e) {
				throw new IllegalStateException(this.mMethodName, e);
			}
		}
	}
}
