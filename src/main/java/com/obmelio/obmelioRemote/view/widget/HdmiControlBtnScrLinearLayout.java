/*
 * Builds a panel of nine playback and power buttons from the control_hdmi_control_btn layout and
 * turns each click into a command packet written to the app's socket. The constructor inflates the
 * layout, looks up each button, and attaches one shared listener to all of them. The listener
 * tells the buttons apart by reference and maps each one to a command word such as POWER or
 * SKIP.R. On every click it reads the app's current control zone, so the main or other-zone packet
 * form is chosen when the button is pressed, not when the panel is built.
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

public class HdmiControlBtnScrLinearLayout
	extends CustomLinearLayoutBase{
	
	//画面要素
	private HdmiTvControlActivity		mRootAct				= null;				// rootActity
	private CustomImageButton			mBtnCtrlHdmiPower		= null;				// Power
	private CustomImageButton			mBtnCtrlHdmiDisplay		= null;				// Display
	private CustomImageButton			mBtnCtrlHdmiPreUp		= null;				// 前へ戻る(push)
	private CustomImageButton			mBtnCtrlHdmiNextUp		= null;				// 次へ進む(push)
	private CustomImageButton			mBtnCtrlHdmiPreDown		= null;				// 早戻し(push)
	private CustomImageButton			mBtnCtrlHdmiNextDown	= null;				// 早送り(push)
	private CustomImageButton			mBtnCtrlHdmiPlay		= null;				// Play
	private CustomImageButton			mBtnCtrlHdmiPause		= null;				// Pause
	private CustomImageButton			mBtnCtrlHdmiStop		= null;				// Stop
	
	/**
	 * One listener serves all nine buttons; a view that matches none of the fields falls through
	 * the whole chain and nothing is sent.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		final HdmiControlBtnScrLinearLayout mRoot = HdmiControlBtnScrLinearLayout.this;
		
		public final void onClick(View v) {
			String target;
			
			// Zone 1 maps to "main" and every other value maps to "zone", which makePacketCmd
			// treats as the non-main case. Because this is read on each click, a zone change in
			// the app takes effect on the next press.
			if(AppUtility.getApp().getControlZone() == 1){
				target = "main";
			}else{
				target = "zone";
			}
			
			if(v == mRoot.mBtnCtrlHdmiPower){
				ByteBuffer buff = mRoot.makePacketCmd(target, "POWER");
				AppUtility.getApp().writeSocket(buff);
			}else if(v == mRoot.mBtnCtrlHdmiDisplay){
				ByteBuffer buff = mRoot.makePacketCmd(target, "DISP");
				AppUtility.getApp().writeSocket(buff);
			}else if(v == mRoot.mBtnCtrlHdmiPreUp){
				ByteBuffer buff = mRoot.makePacketCmd(target, "SKIP.R");
				AppUtility.getApp().writeSocket(buff);
			}else if(v == mRoot.mBtnCtrlHdmiNextUp){
				ByteBuffer buff = mRoot.makePacketCmd(target, "SKIP.F");
				AppUtility.getApp().writeSocket(buff);
			}else if(v == mRoot.mBtnCtrlHdmiPreDown){
				ByteBuffer buff = mRoot.makePacketCmd(target, "REW");
				AppUtility.getApp().writeSocket(buff);
			}else if(v == mRoot.mBtnCtrlHdmiNextDown){
				ByteBuffer buff = mRoot.makePacketCmd(target, "FF");
				AppUtility.getApp().writeSocket(buff);
			}else if(v == mRoot.mBtnCtrlHdmiPlay){
				ByteBuffer buff = mRoot.makePacketCmd(target, "PLAY");
				AppUtility.getApp().writeSocket(buff);
			}else if(v == mRoot.mBtnCtrlHdmiPause){
				ByteBuffer buff = mRoot.makePacketCmd(target, "PAUSE");
				AppUtility.getApp().writeSocket(buff);
			}else if(v == mRoot.mBtnCtrlHdmiStop){
				ByteBuffer buff = mRoot.makePacketCmd(target, "STOP");
				AppUtility.getApp().writeSocket(buff);
			}
			
		}
	};

	public HdmiControlBtnScrLinearLayout(Context context) {
		super(context);
		// The context must be an HdmiTvControlActivity, or this cast throws ClassCastException.
		this.mRootAct						= (HdmiTvControlActivity)context;
		
		// Layoutの設定
		LayoutInflater oInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		oInflater.inflate(R.layout.control_hdmi_control_btn, this);
		
		// Handleの取得
		this.mBtnCtrlHdmiPower = (CustomImageButton)findViewById(R.id.ButtonHdmiCtrlBtnPower);
		this.mBtnCtrlHdmiDisplay = (CustomImageButton)findViewById(R.id.ButtonHdmiCtrlBtnDisplay);
		this.mBtnCtrlHdmiPreUp = (CustomImageButton)findViewById(R.id.ButtonHdmiCtrlBtnPreviousUp);
		this.mBtnCtrlHdmiNextUp = (CustomImageButton)findViewById(R.id.ButtonHdmiCtrlBtnNextUp);
		this.mBtnCtrlHdmiPreDown = (CustomImageButton)findViewById(R.id.ButtonHdmiCtrlBtnPreviousDown);
		this.mBtnCtrlHdmiNextDown = (CustomImageButton)findViewById(R.id.ButtonHdmiCtrlBtnNextDown);
		this.mBtnCtrlHdmiPlay = (CustomImageButton)findViewById(R.id.ButtonHdmiCtrlBtnPlay);
		this.mBtnCtrlHdmiPause = (CustomImageButton)findViewById(R.id.ButtonHdmiCtrlBtnPause);
		this.mBtnCtrlHdmiStop = (CustomImageButton)findViewById(R.id.ButtonHdmiCtrlBtnStop);
		
		//イベント設定
		MethodInvoker<View> caster = new MethodInvoker<View>("setOnClickListener",View.OnClickListener.class);
		// The invoker was built with the name setOnClickListener and the OnClickListener parameter
		// type. It gets all nine buttons as targets and the shared listener as its argument, and
		// invoke runs last, after both are set.
		caster.addTargets(mBtnCtrlHdmiPower,
						  mBtnCtrlHdmiDisplay,
						  mBtnCtrlHdmiPreUp,
						  mBtnCtrlHdmiNextUp,
						  mBtnCtrlHdmiPreDown,
						  mBtnCtrlHdmiNextDown,
						  mBtnCtrlHdmiPlay,
						  mBtnCtrlHdmiPause,
						  mBtnCtrlHdmiStop);
		caster.addParams(mOnClickListener);
		caster.invoke();
	}
	
	/**
	 * Only the exact string "main" selects makePacketCDV; any other zone string, including "zone",
	 * selects makePacketCD2. A null targetZone throws NullPointerException at equals.
	 */
	private ByteBuffer makePacketCmd(String targetZone, String inCmd){
		
		ByteBuffer writeBuff = null;
		
		if(targetZone.equals("main")){
			writeBuff = ISCPFactory.makePacketCDV(inCmd);
		}else{
			writeBuff = ISCPFactory.makePacketCD2(inCmd);
		}
		
		return writeBuff;
	}


}
