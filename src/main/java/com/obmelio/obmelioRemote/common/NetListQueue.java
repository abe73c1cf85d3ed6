/*
 * In-memory cache of parsed NLA pages keyed by request key, shared through sQueueInfo. The
 * LinkedHashMap keeps insertion order, and the oldest insert is dropped once the size passes
 * IConst.NLA_LIST_QUEUE.
 */
package com.obmelio.obmelioRemote.common;

import com.obmelio.obmelioRemote.model.NetListInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 受信した NLA ページのメモリキャッシュ (最大 NLA_LIST_QUEUE ページ、古いものから捨てる)
 */
public final class NetListQueue {

	public static final NetListQueue sQueueInfo = new NetListQueue();

	private final Map<String, NetListInfo> mPages = new LinkedHashMap<String, NetListInfo>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, NetListInfo> eldest) {
			return size() > IConst.NLA_LIST_QUEUE;
		}
	};

	private NetListQueue() {
	}

	public final synchronized NetListInfo get(String key) {
		return mPages.get(key);
	}

	/**
	 * Putting an existing key replaces the page but keeps its place in the eviction order.
	 */
	public final synchronized void put(String key, NetListInfo page) {
		mPages.put(key, page);
	}

	public final synchronized void clear() {
		mPages.clear();
	}
}
