/*
 * Edits a caller-owned array of menu items in place, one row each. getView binds the row's
 * checkbox, name, icon and up/down buttons to listeners that write straight into the item, and
 * swap reorders neighbours both in the array and in their seq values, so the caller reads the new
 * order and settings from the same array. Name and icon editing are on only when the matching
 * dialog was passed.
 */
package com.obmelio.obmelioRemote.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.entity.IMenuDeviceItem;
import com.obmelio.obmelioRemote.view.dialog.EditNameDialog;
import com.obmelio.obmelioRemote.view.dialog.IconSelectDialog;

/**
 * デバイス項目 (セレクタ、ゾーン、Net Service) の編集一覧。
 * <p>
 * 行ごとに表示/非表示、名前 (名前ダイアログがある時)、アイコン (アイコンダイアログがある時)、
 * 上下の並び順を変更します。変更は渡された配列の項目に直接書き込み、上下の移動は配列内の位置と
 * 表示順 (seq) を入れ替えます。
 * </p>
 */
public final class MenuDeviceItemArrayAdapter extends BaseAdapter {

	/** アイコン選択ダイアログ (null はアイコン変更なし) */
	private final IconSelectDialog mIconSelectDialog;

	/** 名前編集ダイアログ (null は名前変更なし) */
	private final EditNameDialog mEditNameDialog;

	/** 項目 (呼び出し元と共有) */
	private final IMenuDeviceItem<?>[] mItems;

	/**
	 * @param type 設定対象 (編集できる内容はダイアログの有無で決まります)
	 * @param iconSelectDialog アイコン選択ダイアログ or null
	 * @param editNameDialog 名前編集ダイアログ or null
	 * @param items 項目
	 */
	public MenuDeviceItemArrayAdapter(int type, IconSelectDialog iconSelectDialog,
			EditNameDialog editNameDialog, IMenuDeviceItem<?>[] items) {
		mIconSelectDialog = iconSelectDialog;
		mEditNameDialog = editNameDialog;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public IMenuDeviceItem<?> getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu_dev_item, parent, false);
		}
		final IMenuDeviceItem<?> item = mItems[position];

		// 表示/非表示
		final CheckBox chk = (CheckBox) view.findViewById(R.id.CheckBox_IsEnabled);
		chk.setChecked(item.isVisible());
		// Listeners are set again on every call because a recycled view still holds the ones bound
		// to its previous item.
		chk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setIsVisible(((CheckBox) v).isChecked());
			}
		});

		// 名前
		final TextView txt = (TextView) view.findViewById(R.id.TextView_Name);
		txt.setText(item.getName());
		// A null listener removes any left from a recycled row.
		txt.setOnClickListener((mEditNameDialog == null) ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditNameDialog.show(item.getName(), new DialogBase.ISelected() {
					@Override
					public void selected() {
						// Written only when the dialog reports a choice; the refresh redraws the
						// new name.
						item.setName(mEditNameDialog.getName());
						notifyDataSetChanged();
					}
				});
			}
		});
		// Setting a listener makes the view clickable, so this line sets the final state from
		// whether the dialog exists.
		txt.setClickable(mEditNameDialog != null);

		// アイコン
		final ImageView img = (ImageView) view.findViewById(R.id.ImageView_Icon);
		final int icoId = item.getIcoId();
		// An ID of 0 or less counts as no icon and hides the image while keeping its space.
		if (0 < icoId) {
			img.setImageResource(icoId);
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.INVISIBLE);
		}
		img.setOnClickListener((mIconSelectDialog == null) ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIconSelectDialog.show(new DialogBase.ISelected() {
					@Override
					public void selected() {
						item.setIcoId(mIconSelectDialog.getSelectedIcon().getSelectorId());
						notifyDataSetChanged();
					}
				});
			}
		});
		img.setClickable(mIconSelectDialog != null);

		// 並び順
		final ImageButton up = (ImageButton) view.findViewById(R.id.ImageButton_Up);
		// The first row cannot move up and the last cannot move down, so swap always receives two
		// indices inside the array.
		up.setEnabled(position > 0);
		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swap(position - 1, position);
			}
		});
		final ImageButton down = (ImageButton) view.findViewById(R.id.ImageButton_Down);
		down.setEnabled(position < mItems.length - 1);
		down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swap(position, position + 1);
			}
		});

		return view;
	}

	/**
	 * 隣り合う2項目の表示順と配列内の位置を入れ替えます。
	 */
	private void swap(int upper, int lower) {
		final IMenuDeviceItem<?> a = mItems[upper];
		final IMenuDeviceItem<?> b = mItems[lower];
		// Example: A with seq 1 at index 0 and B with seq 2 at index 1; pressing down on row 0
		// calls swap(0, 1), leaving B with seq 1 at index 0 and A with seq 2 at index 1.
		final int seq = a.getSeq();
		a.setSeq(b.getSeq());
		b.setSeq(seq);
		mItems[upper] = b;
		mItems[lower] = a;
		// The refresh rebinds both rows so the positions their listeners captured match their new
		// places.
		notifyDataSetChanged();
	}
}
