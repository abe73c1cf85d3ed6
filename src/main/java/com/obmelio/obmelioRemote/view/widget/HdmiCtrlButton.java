/*
 * A directional pad button that maps each pressed key code to an on-screen command word and writes
 * the packet for it to the app's socket. Every constructor sets its drawables the same way. The
 * zone used for packets is held in a field that defaults to "main", and callers can change it with
 * setmZoneTp.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;

import java.nio.ByteBuffer;

public class HdmiCtrlButton
	extends CustomCtrlButtonBase{
	
	private Context mRootCont = null;
	/**
	 * Only "main" makes makePacketCmd use makePacketCDV; any other value sends makePacketCD2
	 * packets. The field is read on each key press, so a later setmZoneTp call applies to the next
	 * press.
	 */
	private String mZone = "main";
	
	public HdmiCtrlButton(Context context) {
		super(context);

		this.mRootCont = context;
		
		setBtnDrawable();
		
	}

	public HdmiCtrlButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mRootCont = context;
		
		setBtnDrawable();
		
	}

	public HdmiCtrlButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.mRootCont = context;
		
		setBtnDrawable();
		
	}
	
	
	/**
	 * Gives the pad its normal and pressed images and one image per direction, so all three
	 * constructors end with the same look.
	 */
	private final void setBtnDrawable(){
		
		setNormalDrawableResources(R.drawable.btn_ctrl_normal);
		setClickedDrawableResources(R.drawable.btn_ctrl_enter);
		setTopDrawableResources(R.drawable.btn_ctrl_up);
		setBottomDrawableResources(R.drawable.btn_ctrl_down);
		setLeftDrawableResources(R.drawable.btn_ctrl_left);
		setRightDrawableResources(R.drawable.btn_ctrl_right);

	}
	
	public String getmZoneTp(){
		return this.mZone;
	}
	
	public void setmZoneTp(String zone){
		this.mZone = zone;
	}
	
	private ByteBuffer makePacketCmd(String targetZone, String inCmd){
		
		ByteBuffer writeBuff = null;
		
		if(targetZone.equals("main")){
			writeBuff = ISCPFactory.makePacketCDV(inCmd);
		}else{
			writeBuff = ISCPFactory.makePacketCD2(inCmd);
		}
		
		return writeBuff;
	}
	
	@Override
	protected void onClickCtrlBtnAction(int inSendKey) {
		
		ByteBuffer writeBuff= null;
		
		// Key codes map as 1 ENTER, 2 LEFT, 3 UP, 4 RIGHT and 5 DOWN; any other code sends
		// nothing.
		switch(inSendKey){
		
			case 1:
				writeBuff = makePacketCmd(this.mZone, "ENTER");
				AppUtility.getApp().writeSocket(writeBuff);
				break;
			
			case 3:
				writeBuff = makePacketCmd(this.mZone, "UP");
				AppUtility.getApp().writeSocket(writeBuff);
				break;
				
			case 5:
				writeBuff = makePacketCmd(this.mZone, "DOWN");
				AppUtility.getApp().writeSocket(writeBuff);
				break;
			
			case 2:
				writeBuff = makePacketCmd(this.mZone, "LEFT");
				AppUtility.getApp().writeSocket(writeBuff);
				break;
				
			case 4:
				writeBuff = makePacketCmd(this.mZone, "RIGHT");
				AppUtility.getApp().writeSocket(writeBuff);
				break;
				
			default:
				break;
		}
	}
	
	

}
