/*
 * Shows the HDMI-TV screen's seven remote buttons (power, input, mute, channel and volume up/down)
 * and sends one ISCP command per tap through the application's socket. A single click listener
 * matches the tapped view by identity to pick the command word. It chooses the main-zone or
 * second-zone packet form from the app's current control zone, read at tap time.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.view.activity.HdmiTvControlActivity;

import java.nio.ByteBuffer;

/**
 * HDMI-TV画面 MainCtrlボタン Linearlayout
 */
public class TvControlBtnScrLinearLayout extends CustomLinearLayoutBase {
	/** 親のHDMI-TV画面 */
	private HdmiTvControlActivity mRootAct = null;
	/** Power ボタンイメージ */
	private CustomImageButton mBtnCtrlTvPower = null;
	/** Input ボタンイメージ */
	private CustomImageButton mBtnCtrlTvInput = null;
	/** Mute ボタンイメージ */
	private CustomImageButton mBtnCtrlTvMute = null;
	/** ChPlus ボタンイメージ */
	private CustomImageButton mBtnCtrlTvChPlus = null;
	/** VolPlus ボタンイメージ */
	private CustomImageButton mBtnCtrlTvVolPlus = null;
	/** ChMinus ボタンイメージ */
	private CustomImageButton mBtnCtrlTvChMinus = null;
	/** VolMinus ボタンイメージ */
	private CustomImageButton mBtnCtrlTvVolMinus = null;

    public TvControlBtnScrLinearLayout(Context context) {
    	super(context);
    	// The cast requires the hosting Context to be an HdmiTvControlActivity, or construction
    	// throws ClassCastException.
    	mRootAct = (HdmiTvControlActivity)context;

    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate(R.layout.control_tv_control_btn, this);


    	// UI
		mBtnCtrlTvPower = (CustomImageButton)findViewById(R.id.ButtonTvCtrlBtnPower);
		mBtnCtrlTvInput = (CustomImageButton)findViewById(R.id.ButtonTvCtrlBtnInput);
		mBtnCtrlTvMute = (CustomImageButton)findViewById(R.id.ButtonTvCtrlBtnMute);
		mBtnCtrlTvChPlus = (CustomImageButton)findViewById(R.id.ButtonTvCtrlBtnTvChUp);
		mBtnCtrlTvVolPlus = (CustomImageButton)findViewById(R.id.ButtonTvCtrlBtnTvVolUp);
		mBtnCtrlTvChMinus = (CustomImageButton)findViewById(R.id.ButtonTvCtrlBtnTvChDown);
		mBtnCtrlTvVolMinus = (CustomImageButton)findViewById(R.id.ButtonTvCtrlBtnTvVolDown);

		// Listener設定
		final MethodInvoker<View> mInvoker = new MethodInvoker<View>("setOnClickListener", OnClickListener.class);
		// The invoker is set up with the method name setOnClickListener, parameter type
		// OnClickListener, these seven buttons as targets and mOnClickListener as the argument.
		// The field initializer has already run before this constructor body, so the argument is
		// non-null.
		mInvoker.addTargets(new View[]{mBtnCtrlTvPower, mBtnCtrlTvInput, mBtnCtrlTvMute, mBtnCtrlTvChPlus, mBtnCtrlTvVolPlus, mBtnCtrlTvChMinus, mBtnCtrlTvVolMinus});
		mInvoker.addParams(mOnClickListener);
		mInvoker.invoke();

    }

	/**
	* ボタン押下時のイベント処理
	*/
	private final OnClickListener mOnClickListener = new OnClickListener() {
		public final void onClick(View view) {
			String command = "main";
			// Zone 1 selects the main-zone packets, and every other zone value selects the
			// second-zone form.
			if (AppUtility.getApp().getControlZone() == 1) {
				command = "main";
			} else {
				command = "zone";
			}

			// Buttons are matched by reference. A view that matches none of the seven sends
			// nothing.
			if (view == mBtnCtrlTvPower) {
				ByteBuffer byteBuffer = makePacketCmd(command, "POWER");
				AppUtility.getApp().writeSocket(byteBuffer);
			}else if (view == mBtnCtrlTvInput) {
				ByteBuffer byteBuffer = makePacketCmd(command, "INPUT");
				AppUtility.getApp().writeSocket(byteBuffer);
			}else if (view == mBtnCtrlTvMute) {
				ByteBuffer byteBuffer = makePacketCmd(command, "MUTE");
				AppUtility.getApp().writeSocket(byteBuffer);
			}else if (view == mBtnCtrlTvChPlus) {
				ByteBuffer byteBuffer = makePacketCmd(command, "CHUP");
				AppUtility.getApp().writeSocket(byteBuffer);
			}else if (view == mBtnCtrlTvVolPlus) {
				ByteBuffer byteBuffer = makePacketCmd(command, "VLUP");
				AppUtility.getApp().writeSocket(byteBuffer);
			}else if (view == mBtnCtrlTvChMinus) {
				ByteBuffer byteBuffer = makePacketCmd(command, "CHDN");
				AppUtility.getApp().writeSocket(byteBuffer);
			}else if (view == mBtnCtrlTvVolMinus) {
				ByteBuffer byteBuffer = makePacketCmd(command, "VLDN");
				AppUtility.getApp().writeSocket(byteBuffer);
			}

		}
	};

	/**
	* HDMI-TVの操作コマンドのパケットを作成する。
	* @param strZone				操作ゾーン
	* @param cmd						コマンド
	* @return							パケット
	*/
	private ByteBuffer makePacketCmd(String strZone, String cmd) {
		ByteBuffer byteBuffer = null;

		// Only the exact string "main" builds a CTV packet; any other value builds CT2.
		if (strZone.equals("main")) {
			byteBuffer = ISCPFactory.makePacketCTV(cmd);
		} else {
			byteBuffer = ISCPFactory.makePacketCT2(cmd);
		}

		return(byteBuffer);
	}

}
