/*
 * Single-line TextView that scrolls overflowing text using TextView's own marquee, configured from
 * styled XML attributes. The marquee runs only while the target view is selected. startMarquee and
 * clearMarquee toggle selection on mView, which defaults to this view and can be redirected with
 * setView.
 */
package com.obmelio.obmelioRemote.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;

/**
 * 長い文字を横に流して表示する1行のテキスト<br>
 * 属性 (R.styleable.MarqueeView): text, textColor, background, textSize, repeatLimit (流す回数、-1 は無限)。
 * textMoveSpeed は TextView の流れる速さに任せるため読まない。
 */
public class MarqueeView extends TextView {

	/** 流れを始める View (setView で指定) */
	private View mView = this;

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// The TypedArray is recycled in finally so it is returned even if reading an attribute
		// throws.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);
		try {
			if (a.hasValue(R.styleable.MarqueeView_text)) {
				setText(a.getString(R.styleable.MarqueeView_text));
			}
			if (a.hasValue(R.styleable.MarqueeView_textColor)) {
				setTextColor(a.getColor(R.styleable.MarqueeView_textColor, 0));
			}
			if (a.hasValue(R.styleable.MarqueeView_background)) {
				setBackground(a.getDrawable(R.styleable.MarqueeView_background));
			}
			if (a.hasValue(R.styleable.MarqueeView_textSize)) {
				// getDimension already resolves units to pixels, so the size is applied as PX to
				// avoid scaling it a second time.
				setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.MarqueeView_textSize, 0));
			}
			// Without the attribute the default -1 applies, meaning the text repeats forever.
			setMarqueeRepeatLimit(a.getInt(R.styleable.MarqueeView_repeatLimit, -1));
		} finally {
			a.recycle();
		}
	}

	/**
	 * 流れを始める View を指定
	 */
	public final void setView(View view) {
		mView = view;
	}

	/**
	 * 流れを始める
	 */
	public final void startMarquee() {
		// Selection, not focus, starts the marquee; replacing mView with setView does not clear
		// selection on the previous view.
		mView.setSelected(true);
	}

	/**
	 * 流れを止める
	 */
	public final void clearMarquee() {
		mView.setSelected(false);
	}
}
