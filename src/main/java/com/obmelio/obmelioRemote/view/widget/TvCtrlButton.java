/*
 * A directional control pad for the TV that turns each press into an ISCP packet written to the
 * application's socket. All three constructors install the same button images.
 * onClickCtrlBtnAction maps the pad position to a command word and sends it for the zone held in
 * mZone, which defaults to "main" and can be changed through setmZoneTp.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;

import java.nio.ByteBuffer;

/**
 * TV 制御ボタン
 */
public class TvCtrlButton extends CustomCtrlButtonBase {
	private Context mRootCont = null;

	/**
	 * Only the exact value "main" selects CTV packets; any other string, including null, falls
	 * through to CT2.
	 */
	private String mZone = "main"; 	// Main制御/Zone2制御を判定する

    public TvCtrlButton(Context context) {
    	super(context);
    	mRootCont = context;

    	// 各ボタンのリソースを指定する
    	setBtnDrawable();
    }

    public TvCtrlButton(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mRootCont = context;

    	// 各ボタンのリソースを指定する
    	setBtnDrawable();
    }

    public TvCtrlButton(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	mRootCont = context;

    	// 各ボタンのリソースを指定する
    	setBtnDrawable();
    }

	/**
	* 各ボタンのリソースを指定する。
	*/
	private final void setBtnDrawable() {
		setNormalDrawableResources(R.drawable.btn_ctrl_normal);
		setClickedDrawableResources(R.drawable.btn_ctrl_enter);

		setTopDrawableResources(R.drawable.btn_ctrl_up);
		setBottomDrawableResources(R.drawable.btn_ctrl_down);
		setLeftDrawableResources(R.drawable.btn_ctrl_left);
		setRightDrawableResources(R.drawable.btn_ctrl_right);
	}

	/**
	* 制御先となるゾーンタイプを取得する
	* @return					ゾーンタイプ
	*/
	public String getmZoneTp() {
		return(mZone);
	}

	/**
	* 制御先となるゾーンタイプを設定する。
	* @param zoneTp				ゾーンタイプ
	*/
	public void setmZoneTp(String zoneTp) {
		// Takes effect from the next press, because each action reads mZone when it is handled.
		mZone = zoneTp;
	}

	/**
	* HDMI-TVの操作コマンドのパケットを作成する。
	* @param strZone				操作ゾーン
	* @param cmd						コマンド
	* @return							パケット
	*/
	private ByteBuffer makePacketCmd(String strZone, String cmd) {
		ByteBuffer byteBuffer = null;

		// Calling equals on the literal would still work if the zone were null; calling it on
		// strZone as written throws NullPointerException for a null zone.
		if (strZone.equals("main")) {
			byteBuffer = ISCPFactory.makePacketCTV(cmd);
		} else {
			byteBuffer = ISCPFactory.makePacketCT2(cmd);
		}

		return(byteBuffer);
	}

	@Override
	protected void onClickCtrlBtnAction(int which) {
		ByteBuffer byteBuffer = null;

		// Codes 1 to 5 map to the pad's centre and four edges; any other code sends nothing.
		switch(which) {
		case 2:	// LEFT
			byteBuffer = makePacketCmd(mZone, "LEFT");
			AppUtility.getApp().writeSocket(byteBuffer);
			break;

		case 4:	// RIGHT
			byteBuffer = makePacketCmd(mZone, "RIGHT");
			AppUtility.getApp().writeSocket(byteBuffer);
			break;

		case 3:	// UP
			byteBuffer = makePacketCmd(mZone, "UP");
			AppUtility.getApp().writeSocket(byteBuffer);
			break;

		case 5:	// DOWN
			byteBuffer = makePacketCmd(mZone, "DOWN");
			AppUtility.getApp().writeSocket(byteBuffer);
			break;

		case 1:	// ENTER
			byteBuffer = makePacketCmd(mZone, "ENTER");
			AppUtility.getApp().writeSocket(byteBuffer);
			break;
		}
	}

}
