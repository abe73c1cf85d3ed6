package com.obmelio.obmelioRemote.bizLogicBody.upnp;

import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.upnp.UPnPRenderer;

/**
 * UPnP レンダラーを使う処理の基底クラス
 *
 * @param <T> 処理結果の型
 */
public abstract class UPnPRendererBase<T> {

	/** クラス名（ログ用） */
	protected final String mClassName = getClass().getSimpleName();

	/**
	 * UPnP を初期化し、レンダラーで処理を実行します。
	 *
	 * @return 処理結果
	 */
	public final T execute() {
		UPnPManager.initialize();
		return executeMain(UPnPManager.getRenderer());
	}

	/**
	 * 処理本体
	 *
	 * @param upnp UPnP レンダラー
	 * @return 処理結果
	 */
	protected abstract T executeMain(UPnPRenderer upnp);
}
