/*
 * Builds and shows a CustomDialog from the values a subclass returns. show() first closes any
 * dialog this instance still has open, then asks for the title, then the view, then the button
 * layout, and then the captions and listeners. It forwards the dialog's dismiss and cancel events
 * to the overridable hooks and calls onPreShow. It then applies isPositiveEnabled and keeps the
 * dialog in mDialog so dismiss() can close it. getButtons works like this: 0 gives a single
 * positive Ok button, any other value gives Yes and No, and exactly 2 also adds Cancel, so 1 or 3
 * both give only Yes and No.
 */
package com.obmelio.obmelioRemote.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.obmelioRemote.R;

/**
 * CustomDialog を表示するダイアログの基底クラス<br>
 * 派生クラスはタイトル、ボタン、内容のビューを返し、show() で表示します。
 * <p>
 * ボタン設定 (getButtons):
 * 0 = Ok (Positive), 1 = Yes (Positive) + No (Neutral),
 * 2 = Yes (Positive) + No (Neutral) + Cancel (Negative)
 * </p>
 */
public abstract class CustomDialogBase extends DialogBase {

	/** ダイアログを表示するコンテキスト */
	protected final Context mContext;

	/** クラス名 (ログ用) */
	protected final String mClassName;

	/** 表示中のダイアログ */
	private CustomDialog mDialog = null;

	/**
	 * コンストラクタ
	 *
	 * @param context ダイアログを表示するコンテキスト
	 */
	public CustomDialogBase(final Context context) {
		mContext = context;
		// Taken from the runtime class, so an EditNameDialog instance gets "EditNameDialog", not
		// this base class name.
		mClassName = getClass().getSimpleName();
	}

	/**
	 * ボタンの設定を取得します。
	 *
	 * @return ボタン設定 (既定は 0: Ok のみ)
	 */
	protected int getButtons() {
		return 0;
	}

	protected abstract String getTitle();

	/**
	 * Read only when getButtons returns 0.
	 */
	protected abstract String getOkCaption();

	/**
	 * Read whenever getButtons is not 0; the same goes for getNoCaption.
	 */
	protected abstract String getYesCaption();

	protected abstract String getNoCaption();

	/**
	 * Read only when getButtons returns exactly 2.
	 */
	protected abstract String getCancelCaption();

	/**
	 * Attached to whichever positive button is built, Ok or Yes.
	 */
	protected abstract DialogInterface.OnClickListener getPositiveListener();

	protected abstract DialogInterface.OnClickListener getNeutralListener();

	protected abstract DialogInterface.OnClickListener getNegativeListener();

	/**
	 * Applied to the view R.id.positiveButton after onPreShow, so it replaces any enabled state
	 * onPreShow set on that button.
	 */
	protected abstract boolean isPositiveEnabled();

	/**
	 * Called once per show(), so each display gets a new view and subclasses must refresh any
	 * fields that point into it.
	 */
	protected abstract View createView();

	/**
	 * 表示する前に実行されます。
	 *
	 * @param dialog ダイアログ
	 */
	protected void onPreShow(final CustomDialog dialog) {
	}

	/**
	 * 閉じた時に実行されます。
	 *
	 * @param dialog ダイアログ
	 */
	protected void onDismiss(final DialogInterface dialog) {
	}

	/**
	 * キャンセルされた時に実行されます。
	 *
	 * @param dialog ダイアログ
	 */
	protected void onCancel(final DialogInterface dialog) {
	}

	/**
	 * ダイアログを作成して表示します。表示中のものは閉じます。
	 */
	public void show() {
		// Keeps at most one dialog per instance; calling show() again replaces the open one.
		dismiss();

		final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(getTitle());
		builder.setView(createView());
		final int buttons = getButtons();
		if (buttons == 0) {
			builder.setPositiveButton(getOkCaption(), getPositiveListener());
		} else {
			builder.setPositiveButton(getYesCaption(), getPositiveListener());
			builder.setNeutralButton(getNoCaption(), getNeutralListener());
			if (buttons == 2) {
				builder.setNegativeButton(getCancelCaption(), getNegativeListener());
			}
		}

		final CustomDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface d) {
				// The qualified this is needed because the anonymous listener's own onDismiss
				// would otherwise call itself.
				CustomDialogBase.this.onDismiss(d);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface d) {
				CustomDialogBase.this.onCancel(d);
			}
		});

		onPreShow(dialog);
		dialog.findViewById(R.id.positiveButton).setEnabled(isPositiveEnabled());
		// Stored before showing so that dismiss() can reach the dialog as soon as it appears.
		mDialog = dialog;
		dialog.show();
	}

	/**
	 * 表示中のダイアログを閉じます。
	 */
	public void dismiss() {
		final CustomDialog dialog = mDialog;
		// The field is cleared first, so a second dismiss() call does nothing.
		mDialog = null;
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
