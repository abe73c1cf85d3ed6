/*
 * An ImageButton that swaps between a normal and a pressed drawable as its pressed state changes.
 * The drawables come from layout attributes with no namespace or from the setters. The swap
 * happens only when both drawables are set and the pressed state actually changes.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 押している間は押下画像を表示するイメージボタン<br>
 * 通常画像と押下画像はレイアウトの属性 (名前空間なし) transition_normal, transition_pressed
 * またはセッターで指定します。両方がある時だけ画像を切り替えます。
 */
public class CustomImageButton extends ImageButton {

	/** 通常画像 */
	private Drawable mNormalDrawable = null;

	/** 押下画像 */
	private Drawable mPressedDrawable = null;

	/**
	 * This constructor reads no attributes, so drawables can only come from the setters.
	 */
	public CustomImageButton(Context context) {
		super(context);
	}

	public CustomImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public CustomImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	/**
	 * レイアウトの属性から画像を読み込みます。src がなければ通常画像を表示します。
	 *
	 * @param attrs 属性
	 */
	private void initView(AttributeSet attrs) {
		// A result of 0 means the attribute is absent.
		int normal = attrs.getAttributeResourceValue(null, "transition_normal", 0);
		if (normal != 0) {
			setTransitionNormalResources(normal);
			// An image already set through src is kept; the normal drawable is only a fallback.
			if (getDrawable() == null) {
				setImageDrawable(mNormalDrawable);
			}
		}
		int pressed = attrs.getAttributeResourceValue(null, "transition_pressed", 0);
		if (pressed != 0) {
			setTransitionPressedResources(pressed);
		}
	}

	/**
	 * 通常画像を設定します。
	 *
	 * @param resId 画像のリソースID
	 */
	public void setTransitionNormalResources(int resId) {
		// This only loads the drawable; the shown image changes at the next pressed-state change.
		mNormalDrawable = getResources().getDrawable(resId);
	}

	/**
	 * 押下画像を設定します。
	 *
	 * @param resId 画像のリソースID
	 */
	public void setTransitionPressedResources(int resId) {
		mPressedDrawable = getResources().getDrawable(resId);
	}

	@Override
	public void setPressed(boolean pressed) {
		// Worked out before calling super, because after it isPressed() would already equal
		// pressed and changed would always be false.
		boolean changed = (pressed != isPressed());
		super.setPressed(pressed);
		if (changed && (mNormalDrawable != null) && (mPressedDrawable != null)) {
			setImageDrawable(pressed ? mPressedDrawable : mNormalDrawable);
		}
	}
}
