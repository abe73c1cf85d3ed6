/*
 * Shows message dialogs for one activity. Each public show method builds a CustomDialog and hands
 * it to the private show, which closes the current dialog before creating and showing the new one.
 * The re-explore dialog's positive button calls the given callback. The Wi-Fi error dialog has an
 * OK button with no listener.
 */
package com.obmelio.obmelioRemote.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.obmelioRemote.R;

/**
 * 接続失敗などを知らせるメッセージダイアログ<br>
 * 一度に1つだけ表示します。
 */
public final class MessageBox {

	/** 表示するアクティビティ */
	private final Activity mOwner;

	/** 表示中のダイアログ */
	private CustomDialog mDialog = null;

	/**
	 * コンストラクタ
	 *
	 * @param owner 表示するアクティビティ
	 */
	public MessageBox(final Activity owner) {
		mOwner = owner;
	}

	/**
	 * メッセージと再探索ボタンを表示します。
	 *
	 * @param message メッセージ
	 * @param onReexplore 再探索ボタン押下時のイベント
	 */
	public void showReexplore(final String message, final DialogBase.ISelected onReexplore) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(mOwner);
		builder.setTitle(R.string.ui_dlg_title_machine);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ui_button_reexplore, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// The callback runs only on the positive button, not when the dialog is cancelled.
				onReexplore.selected();
			}
		});
		show(builder);
	}

	/**
	 * Wi-Fi に接続していないことを表示します。
	 */
	public void showWifiError() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(mOwner);
		builder.setTitle(R.string.ui_dlg_title_wifi_error);
		builder.setMessage(R.string.ui_dlg_msg_invalid_wifi_network);
		builder.setPositiveButton(R.string.ui_button_ok, null);
		show(builder);
	}

	/**
	 * 表示中のダイアログを閉じます。
	 */
	public void dismiss() {
		final CustomDialog dialog = mDialog;
		mDialog = null;
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void show(final CustomDialog.Builder builder) {
		// Closing first keeps only one dialog open, so an earlier one is not left showing without
		// a reference.
		dismiss();
		mDialog = builder.create();
		mDialog.show();
	}
}
