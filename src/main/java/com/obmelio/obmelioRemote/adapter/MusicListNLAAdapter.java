/*
 * Shows a paged net list whose row count comes from NetListOffset. getItem finds a row's page by
 * key in the in-memory queue, then in the SD cache, and when neither has it asks the context,
 * which must be a NetListHandler, to request that page and returns null so the row is drawn empty.
 * bindItem fills each row and is shared with MusicListNLAAdapter2012.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.IConst;
import com.obmelio.obmelioRemote.common.NetListHandler;
import com.obmelio.obmelioRemote.common.NetListInfoCacheSD;
import com.obmelio.obmelioRemote.common.NetListQueue;
import com.obmelio.obmelioRemote.model.NetItemInfo;
import com.obmelio.obmelioRemote.model.NetListInfo;
import com.obmelio.obmelioRemote.model.NetListOffset;

import java.util.List;

/**
 * NLA でページ単位に受け取る一覧<br>
 * 行のページがキュー・SD キャッシュになければ、画面 (NetListHandler) にそのページを要求する。
 * 行は TextViewML01 (表示名)、ImageViewML01 (アイコン)、ImageViewML02 (選択中の印) を持つ。
 */
public final class MusicListNLAAdapter extends BaseAdapter {

	private final Context mContext;
	private final int mLayoutId;
	private final NetListOffset mNetListOffset;
	private final String mServiceId;
	private final String mLayer;

	/** 印を付ける行 (-1 はなし) */
	private final int mMarkIndex;

	/** true なら印を付けない (停止中) */
	private final boolean mIsStop;

	public MusicListNLAAdapter(Context context, int layoutId, NetListOffset netListOffset, String serviceId,
			String layer, int markIndex, boolean isStop) {
		mContext = context;
		mLayoutId = layoutId;
		mNetListOffset = netListOffset;
		mServiceId = serviceId;
		mLayer = layer;
		mMarkIndex = markIndex;
		mIsStop = isStop;
	}

	@Override
	public int getCount() {
		// A null offset gives an empty list.
		return mNetListOffset == null ? 0 : mNetListOffset.getTotalOffset();
	}

	@Override
	public NetItemInfo getItem(int position) {
		// The page key is the service ID, the layer and the page index as four uppercase hex
		// digits, so page 26 gives the suffix "001A".
		String key = mServiceId + mLayer + String.format("%04X", position / IConst.NLA_LIST_REQUEST_ITEM);
		NetListInfo page = NetListQueue.sQueueInfo.get(key);
		// The SD cache is tried only when external storage is usable.
		if (page == null && NetListInfoCacheSD.sCacheSD.isExternalStorageAble()) {
			page = NetListInfoCacheSD.sCacheSD.getItemSD(key, mContext);
		}
		if (page == null) {
			((NetListHandler) mContext).onReceiveRequest(key, 1);
			return null;
		}
		List<NetItemInfo> items = page.getXmlNetList();
		// The page's offset is the position of its first item, so the index is relative to the
		// page; an index outside the page's list gives null.
		int index = position - Integer.parseInt(page.getXmlOffset());
		return (index >= 0 && index < items.size()) ? items.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		}
		// The mark shows only on mMarkIndex and only while not stopped.
		bindItem(view, getItem(position), position == mMarkIndex && !mIsStop);
		return view;
	}

	/**
	 * 行に項目を表示 (未受信なら空)
	 */
	static final void bindItem(View view, NetItemInfo item, boolean isMarked) {
		((TextView) view.findViewById(R.id.TextViewML01)).setText(item == null ? "" : item.getTitle());
		ImageView icon = (ImageView) view.findViewById(R.id.ImageViewML01);
		int iconId = -1;
		if (item != null) {
			// The item's icon ID string is matched against parallel arrays, taking the resource at
			// the first matching index; no match or no item leaves -1 and hides the icon.
			for (int i = 0; i < IConst.sNewIconListIDString.length; i++) {
				if (IConst.sNewIconListIDString[i].equals(item.getIconId())) {
					iconId = IConst.sNewIconListIDInt[i];
					break;
				}
			}
		}
		if (iconId == -1) {
			icon.setVisibility(View.INVISIBLE);
		} else {
			icon.setImageResource(iconId);
			icon.setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.ImageViewML02).setVisibility(isMarked ? View.VISIBLE : View.INVISIBLE);
	}
}
