/*
 * Edits a name in a two-button dialog. show(name, selected) stores the starting name and the
 * callback, and the base show() then builds a view whose text field is filled from mName. Commit
 * copies the field's text back into mName before calling selected, so getName returns the entered
 * name. Cancel sits on the neutral button with no listener.
 */
package com.obmelio.obmelioRemote.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.obmelioRemote.R;

/**
 * 名前編集ダイアログ (dialog_edit_name)。決定で入力した名前を通知します。
 */
public final class EditNameDialog extends CustomDialogBase {

	/** タイトル */
	private final String mTitle;

	/** 名前 (表示時は初期値、決定後は入力値) */
	private String mName = "";

	/** 決定時イベント */
	private DialogBase.ISelected mSelected = null;

	/** 名前入力欄 */
	private EditText mEditName = null;

	/**
	 * @param context ダイアログを表示するコンテキスト
	 * @param title タイトル
	 */
	public EditNameDialog(final Context context, final String title) {
		super(context);
		mTitle = title;
	}

	/**
	 * 名前を入力欄に入れて表示します。
	 *
	 * @param name 今の名前
	 * @param selected 決定時イベント
	 */
	public void show(final String name, final DialogBase.ISelected selected) {
		// Must be set before show(), because createView reads mName to fill the field.
		mName = name;
		mSelected = selected;
		show();
	}

	/**
	 * 決定した名前を取得します。
	 */
	public String getName() {
		return mName;
	}

	/** 決定とキャンセル */
	@Override
	protected int getButtons() {
		// Any value other than 0 and 2 gives Yes and No, here used as commit and cancel; no
		// Negative button is built.
		return 1;
	}

	@Override
	protected String getTitle() {
		return mTitle;
	}

	@Override
	protected String getOkCaption() {
		// Never read, because getButtons does not return 0.
		return null;
	}

	@Override
	protected String getYesCaption() {
		return mContext.getString(R.string.ui_button_commit);
	}

	@Override
	protected String getNoCaption() {
		return mContext.getString(R.string.ui_button_cancel);
	}

	@Override
	protected String getCancelCaption() {
		return null;
	}

	@Override
	protected DialogInterface.OnClickListener getPositiveListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// mEditName is the field from the latest createView call, so this reads the dialog
				// that is open now.
				mName = mEditName.getText().toString();
				// mName is updated first, so getName called inside the callback already returns
				// the new text.
				mSelected.selected();
			}
		};
	}

	@Override
	protected DialogInterface.OnClickListener getNeutralListener() {
		return null;
	}

	@Override
	protected DialogInterface.OnClickListener getNegativeListener() {
		return null;
	}

	@Override
	protected boolean isPositiveEnabled() {
		return true;
	}

	@Override
	protected View createView() {
		final View result = View.inflate(mContext, R.layout.dialog_edit_name, null);
		mEditName = (EditText) result.findViewById(R.id.EditText_Name);
		mEditName.setText(mName);
		return result;
	}
}
