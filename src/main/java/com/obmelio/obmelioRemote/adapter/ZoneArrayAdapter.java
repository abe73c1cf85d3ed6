package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;

/**
 * Rows of the zone dialog: the zone name and a power icon for that zone.
 */
public class ZoneArrayAdapter extends ArrayAdapter<ZoneEntity>
{
	public ZoneArrayAdapter(Context context)
	{
		super(context, R.layout.list_item_zone);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_zone, parent, false);
		}
		ZoneEntity zone = getItem(position);
		((TextView)view.findViewById(R.id.TextViewZoneName)).setText(zone.getName());
		// The icon follows the last power report, so notifyDataSetChanged after PWR/ZPW/PW3/PW4
		// shows the new state.
		boolean isPowerOn = AppUtility.getApp().isPowerSupplyInZone(zone.getIdAsInt());
		((ImageView)view.findViewById(R.id.ImageViewZoneIcon)).setImageResource(
				isPowerOn ? R.drawable.btn_zone_power_on : R.drawable.btn_zone_power_off);
		return view;
	}
}
