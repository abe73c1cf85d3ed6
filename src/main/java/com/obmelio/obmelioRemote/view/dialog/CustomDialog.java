/*
 * Dialog drawn with the app's own layout. Builder collects a title, message, optional content
 * view, up to three buttons and a key listener, and each create call builds a new dialog from
 * them. Anything not set is hidden: a null message hides its view, unset buttons are hidden, and
 * the button area disappears when no button is set. Each button click runs its listener, if one
 * was given, and then dismisses the dialog.
 */
package com.obmelio.obmelioRemote.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;

/**
 * アプリ共通の外観 (dialog_custom) を持つダイアログ<br>
 * タイトル、メッセージ、任意のビュー、最大3つのボタンを持ちます。Builder で作成します。
 */
public final class CustomDialog extends Dialog {

	/** Builder で設定したビュー */
	private View mView = null;

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * @param theme テーマ
	 */
	public CustomDialog(final Context context, final int theme) {
		super(context, theme);
	}

	/**
	 * Builder で設定したビューを取得します。
	 *
	 * @return ビュー or null
	 */
	public View getView() {
		return mView;
	}

	/**
	 * タイトルを設定します。null の場合はタイトルを隠します。
	 *
	 * @param title タイトル
	 */
	@Override
	public void setTitle(final CharSequence title) {
		// super sets the window title; the layout has its own title view, updated below.
		super.setTitle(title);
		final TextView titleView = (TextView) findViewById(R.id.title);
		// The layout's title view exists only after the content view is set, which is why create
		// sets the layout before the title.
		if (titleView != null) {
			titleView.setText(title);
			// A null title hides the view rather than showing empty text.
			titleView.setVisibility((title == null) ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * CustomDialog の作成クラス<br>
	 * 内容は create() の中でダイアログに設定されるので、show() の前に findViewById で探せます。
	 */
	public static final class Builder {
		/** コンテキスト */
		private final Context mContext;
		/** タイトル */
		private CharSequence mTitle = null;
		/** メッセージ */
		private CharSequence mMessage = null;
		/** ビュー */
		private View mView = null;
		/** ボタンの文言 (Positive, Neutral, Negative) */
		private final CharSequence[] mButtonTexts = new CharSequence[3];
		/** ボタンのイベント (Positive, Neutral, Negative) */
		private final DialogInterface.OnClickListener[] mButtonListeners = new DialogInterface.OnClickListener[3];
		/** キーイベント */
		private DialogInterface.OnKeyListener mOnKeyListener = null;

		/**
		 * コンストラクタ
		 *
		 * @param context ダイアログを表示するコンテキスト
		 */
		public Builder(final Context context) {
			mContext = context;
		}

		public Builder setTitle(final int titleId) {
			// The int forms resolve the resource through the Builder's context and then use the
			// String form.
			return setTitle(mContext.getString(titleId));
		}

		public Builder setTitle(final String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(final int messageId) {
			return setMessage(mContext.getString(messageId));
		}

		public Builder setMessage(final String message) {
			mMessage = message;
			return this;
		}

		/**
		 * ダイアログの内容となるビューを設定します。
		 *
		 * @param view ビュー
		 * @return this
		 */
		public Builder setView(final View view) {
			mView = view;
			return this;
		}

		/**
		 * ダイアログの内容となるビューを設定します。(setView と同じ)
		 *
		 * @param view ビュー
		 * @return this
		 */
		public Builder setContentView(final View view) {
			return setView(view);
		}

		public Builder setPositiveButton(final int textId, final DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getString(textId), listener);
		}

		public Builder setPositiveButton(final String text, final DialogInterface.OnClickListener listener) {
			// Indexes 0, 1 and 2 line up with the ids and whiches arrays in create.
			return setButton(0, text, listener);
		}

		public Builder setNeutralButton(final String text, final DialogInterface.OnClickListener listener) {
			return setButton(1, text, listener);
		}

		public Builder setNegativeButton(final int textId, final DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getString(textId), listener);
		}

		public Builder setNegativeButton(final String text, final DialogInterface.OnClickListener listener) {
			return setButton(2, text, listener);
		}

		public Builder setOnKeyListener(final DialogInterface.OnKeyListener listener) {
			mOnKeyListener = listener;
			return this;
		}

		/**
		 * テーマ ThemeDialog でダイアログを作成します。
		 *
		 * @return ダイアログ
		 */
		public CustomDialog create() {
			return create(R.style.ThemeDialog);
		}

		/**
		 * ダイアログを作成します。
		 *
		 * @param theme テーマ
		 * @return ダイアログ
		 */
		public CustomDialog create(final int theme) {
			final CustomDialog dialog = new CustomDialog(mContext, theme);
			// Must come before setTitle and any findViewById below, since those views live in this
			// layout.
			dialog.setContentView(R.layout.dialog_custom);
			dialog.setTitle(mTitle);

			final TextView message = (TextView) dialog.findViewById(R.id.message);
			message.setText(mMessage);
			// A null message hides the message view.
			message.setVisibility((mMessage == null) ? View.GONE : View.VISIBLE);

			if (mView != null) {
				final ViewGroup content = (ViewGroup) dialog.findViewById(R.id.content);
				content.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				// Stored so getView can return it.
				dialog.mView = mView;
			}

			final int[] ids = { R.id.positiveButton, R.id.neutralButton, R.id.negativeButton };
			final int[] whiches = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
					DialogInterface.BUTTON_NEGATIVE };
			boolean hasButton = false;
			for (int i = 0; i < ids.length; i++) {
				bindButton(dialog, (Button) dialog.findViewById(ids[i]), i, whiches[i]);
				// For example, with only a negative button set, positive and neutral are hidden
				// and the area stays visible; with none set, the area is hidden.
				hasButton |= (mButtonTexts[i] != null);
			}
			dialog.findViewById(R.id.buttonArea).setVisibility(hasButton ? View.VISIBLE : View.GONE);

			if (mOnKeyListener != null) {
				// Set only when provided, so default key handling is otherwise left in place.
				dialog.setOnKeyListener(mOnKeyListener);
			}
			return dialog;
		}

		private Builder setButton(final int index, final String text,
				final DialogInterface.OnClickListener listener) {
			// Setting the same button again replaces both its text and its listener.
			mButtonTexts[index] = text;
			mButtonListeners[index] = listener;
			return this;
		}

		/**
		 * ボタンに文言とイベントを設定します。押されたらイベントの後でダイアログを閉じます。
		 */
		private void bindButton(final CustomDialog dialog, final Button button, final int index,
				final int which) {
			// A null text hides the button even if it has a listener.
			if (mButtonTexts[index] == null) {
				button.setVisibility(View.GONE);
				return;
			}
			// Captured in a local, so later setButton calls on the Builder do not affect an
			// already created dialog.
			final DialogInterface.OnClickListener listener = mButtonListeners[index];
			button.setText(mButtonTexts[index]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// Dismisses after the listener, including when the listener is null.
					dialog.dismiss();
				}
			});
		}
	}
}
