/*
 * Lists every SelectorIcon in a grid, in enum order. Tapping a cell stores that constant's
 * IconContext, closes the dialog and calls the callback given to show(selected), which can then
 * read getSelectedIcon. getButtons is not overridden, so the only button is the Ok slot, captioned
 * cancel and with no listener.
 */
package com.obmelio.obmelioRemote.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.IconContext;
import com.obmelio.obmelioRemote.model.SelectorIcon;

/**
 * 入力ソースのアイコン選択ダイアログ (dialog_icon_select)。SelectorIcon のアイコンを並べ、
 * 押したアイコンを通知して閉じます。
 */
public final class IconSelectDialog extends CustomDialogBase {

	/** 選択時イベント */
	private DialogBase.ISelected mSelected = null;

	/** 選択したアイコン */
	private IconContext mSelectedIcon = null;

	/**
	 * @param context ダイアログを表示するコンテキスト
	 */
	public IconSelectDialog(final Context context) {
		super(context);
	}

	/**
	 * 表示します。
	 *
	 * @param selected 選択時イベント
	 */
	public void show(final DialogBase.ISelected selected) {
		// The callback must be stored before show(), because a tap calls it.
		mSelected = selected;
		show();
	}

	/**
	 * 選択したアイコンを取得します。
	 */
	public IconContext getSelectedIcon() {
		// Null until an icon is tapped; after that it keeps the last choice across later shows.
		return mSelectedIcon;
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.ui_dlg_title_icon_select);
	}

	/** 閉じるだけのボタン */
	@Override
	protected String getOkCaption() {
		return mContext.getString(R.string.ui_button_cancel);
	}

	@Override
	protected String getYesCaption() {
		return null;
	}

	@Override
	protected String getNoCaption() {
		return null;
	}

	@Override
	protected String getCancelCaption() {
		return null;
	}

	@Override
	protected DialogInterface.OnClickListener getPositiveListener() {
		return null;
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
		final View result = View.inflate(mContext, R.layout.dialog_icon_select, null);
		final GridView grid = (GridView) result.findViewById(R.id.GridView_Icons);
		grid.setAdapter(new IconAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position equals the enum index because the adapter lists values() in
				// the same order, so position 0 maps to the first constant.
				mSelectedIcon = SelectorIcon.values()[position].getIconContext();
				// The dialog is closed before the callback runs, so the callback sees mDialog
				// already cleared.
				dismiss();
				mSelected.selected();
			}
		});
		return result;
	}

	/**
	 * SelectorIcon の一覧 (list_item_icon_select)
	 */
	private final class IconAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return SelectorIcon.values().length;
		}

		@Override
		public SelectorIcon getItem(int position) {
			return SelectorIcon.values()[position];
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, which is also the enum ordinal.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled cells are reused; new ones are inflated with attachToRoot false so the grid
			// can add them itself.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.list_item_icon_select, parent, false);
			}
			final SelectorIcon icon = getItem(position);
			((ImageView) view.findViewById(R.id.ImageView_Icon)).setImageResource(icon.getIconContext().getIconId());
			((TextView) view.findViewById(R.id.TextView_Icon)).setText(icon.name());
			return view;
		}
	}
}
