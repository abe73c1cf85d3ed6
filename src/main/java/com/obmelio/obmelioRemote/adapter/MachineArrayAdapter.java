/*
 * Lists the given machine items by position, filling each row with the machine's name, model name
 * and IP address.
 */
package com.obmelio.obmelioRemote.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;

/**
 * マシン一覧の Adapter (list_item_machine)<br>
 * 行ごとにマシン名、モデル名、IP アドレスを表示します。
 */
public final class MachineArrayAdapter extends BaseAdapter {

	/** マシン一覧 */
	private final MachineListItem[] mItems;

	/**
	 * コンストラクタ
	 *
	 * @param isCheckable 行のチェック表示 (呼び出し元はいつも false。チェック表示はありません)
	 * @param items マシン一覧
	 */
	public MachineArrayAdapter(final boolean isCheckable, final MachineListItem[] items) {
		// The array is held as given, not copied, so the caller's later changes to its elements
		// show on the next refresh.
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(final int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// A recycled view is reused and every text field is overwritten, so no old values remain.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_machine, parent, false);
		}
		// Each item must carry machine info with a machine entity; the row reads only through this
		// chain.
		final MachineEntity machine = mItems[position].getMachineInfo().getMachine();
		((TextView) view.findViewById(R.id.TextView_Name)).setText(machine.getMachineName());
		((TextView) view.findViewById(R.id.TextView_Model)).setText(machine.getModelNm());
		((TextView) view.findViewById(R.id.TextView_IpAddr)).setText(machine.getIpAddr());
		return view;
	}
}
