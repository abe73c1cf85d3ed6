package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;

/**
 * Rows of the selector dialog: the selector name with its icon on the left.
 */
public class SelectorArrayAdapter extends ArrayAdapter<SelectorEntity>
{
	public SelectorArrayAdapter(Context context)
	{
		super(context, R.layout.list_item_selector);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView view = (TextView)convertView;
		if (view == null) {
			view = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.list_item_selector, parent, false);
		}
		SelectorEntity selector = getItem(position);
		view.setText(selector.getName().trim());
		// Zero or negative icon ids fall back to the default source icon, as on the selector button.
		int iconId = selector.getIcoId();
		view.setCompoundDrawablesWithIntrinsicBounds(0 < iconId ? iconId : R.drawable.ic_selector_source, 0, 0, 0);
		return view;
	}
}
