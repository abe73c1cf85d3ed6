/*
 * A search bar that inflates search_bar_layout into itself and passes each text change to the
 * listener, unless a silent clear is under way. The clear button empties the field, which notifies
 * the listener with "", and hides the keyboard. setStatusByOnStop empties the field without
 * notifying. The two static flags are shared by all instances: booOpenOrCloseSoft becomes true on
 * focus and false when the keyboard is hidden, and booSearchTextStatus becomes false on each
 * notified change.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obmelio.obmelioRemote.R;

/**
 * 一覧の部分検索バー (レイアウト search_bar_layout)<br>
 * 入力が変わるたびに onSearchListener に検索文字を渡す。
 */
public class SearchBarWidget extends LinearLayout {

	/** ソフトキーボードが開いているか */
	public static boolean booOpenOrCloseSoft = false;

	/** 入力が終わった (キーボードを閉じてよい) か。入力中は false */
	public static boolean booSearchTextStatus = false;

	/**
	 * 検索文字の変更を受ける
	 */
	public interface onSearchListener {
		void onSearchChange(String searchQuery);
	}

	private final EditText mEditText;
	private onSearchListener mListener = null;

	/** true の間は変更を通知しない */
	private boolean mIsSilent = false;

	public SearchBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_bar_layout, this, true);
		mEditText = (EditText) findViewById(R.id.searchEditText);
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					booOpenOrCloseSoft = true;
				}
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// No notification while no listener is set or during setStatusByOnStop.
				if (!mIsSilent && mListener != null) {
					booSearchTextStatus = false;
					mListener.onSearchChange(s.toString());
				}
			}
		});
		((Button) findViewById(R.id.search_cancel_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Triggers afterTextChanged, so the listener receives "".
				mEditText.setText("");
				hideSoftKeyboard();
			}
		});
	}

	public final void setOnSearchListener(onSearchListener listener) {
		mListener = listener;
	}

	/**
	 * 状態の初期化: 文字を通知なしで消し、キーボードを閉じる。表示・非表示は各画面が決める
	 */
	public final void setStatusByOnStop() {
		// mIsSilent must wrap setText, because the watcher runs during that call; resetting it
		// afterwards restores normal notification.
		mIsSilent = true;
		mEditText.setText("");
		mIsSilent = false;
		hideSoftKeyboard();
	}

	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses this view's window token to close the keyboard.
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		booOpenOrCloseSoft = false;
	}
}
