/*
 * Passes each constructor straight through to Button and adds no behavior of its own.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * アプリ共通のボタン<br>
 * 通常と押下の画像は背景のセレクタ (button_selector など) で切り替えます。
 */
public class CustomButton extends Button {

	public CustomButton(Context context) {
		super(context);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
