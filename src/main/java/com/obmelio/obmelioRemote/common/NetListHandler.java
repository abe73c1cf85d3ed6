package com.obmelio.obmelioRemote.common;

/**
 * NLA リストのページ要求を受ける画面
 */
public interface NetListHandler {

	/**
	 * ページを要求する
	 *
	 * @param key サービスID(2) + 階層(%02X) + 要求番号(%04X)
	 * @param req 0 ... 続きの要求、0以外 ... 表示のための要求
	 */
	void onReceiveRequest(String key, int req);
}
