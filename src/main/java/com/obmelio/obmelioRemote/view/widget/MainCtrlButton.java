/*
 * A directional pad button that sends a fixed on-screen navigation packet for each pressed key
 * code, writing it to the app's socket. It holds no zone, so each key sends the same packet
 * whatever the app's control zone is.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;

import java.nio.ByteBuffer;

public class MainCtrlButton
	extends CustomCtrlButtonBase{
	
	private Context mRootCont = null;
	
	public MainCtrlButton(Context context) {
		super(context);

		this.mRootCont = context;
		
		setBtnDrawable();
		
	}

	public MainCtrlButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mRootCont = context;
		
		setBtnDrawable();
		
	}

	public MainCtrlButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.mRootCont = context;
		
		setBtnDrawable();
		
	}
	
	
	/**
	 * Sets the normal, pressed and four direction images. All three constructors call it after
	 * super, so the look is the same however the view is created.
	 */
	private final void setBtnDrawable(){
		
		setNormalDrawableResources(R.drawable.btn_ctrl_normal);
		setClickedDrawableResources(R.drawable.btn_ctrl_enter);
		setTopDrawableResources(R.drawable.btn_ctrl_up);
		setBottomDrawableResources(R.drawable.btn_ctrl_down);
		setLeftDrawableResources(R.drawable.btn_ctrl_left);
		setRightDrawableResources(R.drawable.btn_ctrl_right);
		
	}

	@Override
	protected void onClickCtrlBtnAction(int inSendKey) {
		
		ByteBuffer writeBuff= null;
		
		
		// Key 1 sends the OSD ENTER packet, 2 LEFT, 3 UP, 4 RIGHT and 5 DOWN; any other code is
		// ignored and nothing is written.
		switch(inSendKey){
		
			case 1:
				writeBuff = ISCPFactory.makePacketOSD_ENTER();
				AppUtility.getApp().writeSocket(writeBuff);
				break;
			
			case 3:
				writeBuff = ISCPFactory.makePacketOSD_UP();
				AppUtility.getApp().writeSocket(writeBuff);
				break;
				
			case 5:
				writeBuff = ISCPFactory.makePacketOSD_DOWN();
				AppUtility.getApp().writeSocket(writeBuff);
				break;
				
			case 2:
				writeBuff = ISCPFactory.makePacketOSD_LEFT();
				AppUtility.getApp().writeSocket(writeBuff);
				break;
			
			case 4:
				writeBuff = ISCPFactory.makePacketOSD_RIGHT();
				AppUtility.getApp().writeSocket(writeBuff);
				break;
				
			default:
				break;

		}
		
		
	}

}
