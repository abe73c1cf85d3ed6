/*
 * Holds one process-wide control point that searches for MediaRenderer devices, plus the
 * UPnPRenderer wrapping it. All mutating methods and getRenderer are synchronized on the class.
 * initialize builds the CoreService and renderer once; release disposes them and nulls both, so
 * getRenderer returns null outside that window. The special manufacturer setting outlives release
 * and is reapplied on the next initialize.
 */
package com.obmelio.obmelioRemote.upnp;

import android.content.Context;

import obmelio.upnp.CoreService;
import obmelio.upnp.CtrlPointEx;

/**
 * UPnP の初期化と解放、レンダラーの取得
 */
public final class UPnPManager {

	/** 検索するデバイスの種類 */
	private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";

	private static CoreService sCoreService;
	private static UPnPRenderer sRenderer;
	/**
	 * Kept apart from the control point so a value set before initialize is applied when the
	 * control point is created.
	 */
	private static String sSpecialManufacturer;

	private UPnPManager() {
	}

	/**
	 * 先頭に並べるメーカー名を設定します。initialize の前でも後でも構いません。
	 */
	public static synchronized void setSpecialManufacturer(String name) {
		sSpecialManufacturer = name;
		if (sRenderer != null) {
			sRenderer.getCtrlPoint().setSpecialManufacturer(name);
		}
	}

	/**
	 * コントロールポイントを作ります。初期化済みなら何もしません。
	 */
	public static synchronized void initialize() {
		// sRenderer doubles as the initialized flag; it is assigned last, after the control point
		// is configured.
		if (sRenderer != null) {
			return;
		}
		sCoreService = new CoreService();
		CtrlPointEx cp = CtrlPointEx.createCtrlPoint(sCoreService, DEVICE_TYPE);
		if (sSpecialManufacturer != null) {
			cp.setSpecialManufacturer(sSpecialManufacturer);
		}
		sRenderer = new UPnPRenderer(cp);
	}

	/**
	 * initialize() と同じです。
	 */
	public static void initialize(Context context) {
		// The context is not used; this only forwards.
		initialize();
	}

	/**
	 * @return レンダラー（未初期化または解放後は null）
	 */
	public static synchronized UPnPRenderer getRenderer() {
		return sRenderer;
	}

	/**
	 * コントロールポイントを解放します。
	 */
	public static synchronized void release() {
		if (sCoreService != null) {
			sCoreService.dispose();
		}
		// After release, the next initialize builds a fresh CoreService and control point.
		sCoreService = null;
		sRenderer = null;
	}
}
