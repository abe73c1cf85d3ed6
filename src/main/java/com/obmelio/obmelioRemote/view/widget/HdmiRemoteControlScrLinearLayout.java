/*
 * Builds the HDMI menu panel: four menu buttons, a directional pad, and one of three sets of
 * colour buttons chosen by the destination string the activity reports. The constructor reads the
 * destination, inflates control_hdmi_remote_controller and fixes the pad's zone. It then shows the
 * matching colour-button row, stores the region code, binds that row's buttons, and only after
 * that attaches the shared click listener. Menu buttons send a command word through makePacketCmd,
 * while colour buttons send region-specific packets built from the stored region code and the
 * zone. The zone is read again on every click, but the pad is given it only once, here.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.view.activity.HdmiTvControlActivity;

import java.nio.ByteBuffer;

public class HdmiRemoteControlScrLinearLayout
	extends CustomLinearLayoutBase{
	
	//画面要素
	private HdmiTvControlActivity		mRootAct				= null;				// rootActity
	/**
	 * Set once in the constructor from the activity's machine info. "JJ" and "DX" each pick their
	 * own row, and every other value gets the EU row.
	 */
	private String 						mDestination			= "";				// 国情報
	private CustomImageButton			mBtnCtrlHdmiTopMenu		= null;				// TOPMENU
	private CustomImageButton			mBtnCtrlHdmiMenu		= null;				// MENU
	private CustomImageButton			mBtnCtrlHdmiSetUp		= null;				// SETUP
	private CustomImageButton			mBtnCtrlHdmiReturn		= null;				// RETURN
	private CustomImageButton			mBtnCtrlHdmiColorRed	= null;				// 赤ボタン
	private CustomImageButton			mBtnCtrlHdmiColorGreen	= null;				// 緑ボタン
	private CustomImageButton			mBtnCtrlHdmiColorBlue	= null;				// 青ボタン
	private CustomImageButton			mBtnCtrlHdmiColorYellow	= null;				// 黄ボタン
	private int				mISCPSendArea					= 2;				// 国別ISCP送信用コード	US：1 EU：2(default) JP：3
	/**
	 * The directional pad in this layout; the constructor copies the zone into it once.
	 */
	private HdmiCtrlButton				mImageButtonCtrl		= null;	
	

	
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		final HdmiRemoteControlScrLinearLayout mRoot = HdmiRemoteControlScrLinearLayout.this;
		
		public final void onClick(View v) {
			String target;
			
			// Zone 1 gives "main" and any other value gives "zone". This is read per click, so the
			// menu and colour buttons follow zone changes.
			if(AppUtility.getApp().getControlZone() == 1){
				target = "main";
			}else{
				target = "zone";
			}
			
			if(v == mRoot.mBtnCtrlHdmiTopMenu){
			
				ByteBuffer buff = mRoot.makePacketCmd(target, "TOPMENU");
				AppUtility.getApp().writeSocket(buff);
				
			}else if(v == mRoot.mBtnCtrlHdmiMenu){
				
				ByteBuffer buff = mRoot.makePacketCmd(target, "MENU");
				AppUtility.getApp().writeSocket(buff);
				
			}else if(v == mRoot.mBtnCtrlHdmiSetUp){
				
				ByteBuffer buff = mRoot.makePacketCmd(target, "SETUP");
				AppUtility.getApp().writeSocket(buff);
				
			}else if(v == mRoot.mBtnCtrlHdmiReturn){
				
				ByteBuffer buff = mRoot.makePacketCmd(target, "RETURN");
				AppUtility.getApp().writeSocket(buff);
				
			}else if(v == mRoot.mBtnCtrlHdmiColorRed){//赤ボタン
				
				ByteBuffer buff;
				
				// The third argument is 1 for the main zone and 2 otherwise. The first argument is
				// the region code stored by the constructor, so the same button sends a different
				// packet in each region.
				if(target.equals("main")){
					buff = ISCPFactory.makePacketColorBtnRedSend(mRoot.mISCPSendArea, 1, 1);
				}else{
					buff = ISCPFactory.makePacketColorBtnRedSend(mRoot.mISCPSendArea, 1, 2);
				}
				
				AppUtility.getApp().writeSocket(buff);
				
			}else if(v == mRoot.mBtnCtrlHdmiColorGreen){//緑ボタン
				
				ByteBuffer buff;
				
				if(target.equals("main")){
					buff = ISCPFactory.makePacketColorBtnGreenSend(mRoot.mISCPSendArea, 1, 1);
				}else{
					buff = ISCPFactory.makePacketColorBtnGreenSend(mRoot.mISCPSendArea, 1, 2);
				}
				
				AppUtility.getApp().writeSocket(buff);
				
			}else if(v == mRoot.mBtnCtrlHdmiColorBlue){//青ボタン
				
				ByteBuffer buff;
				
				if(target.equals("main")){
					buff = ISCPFactory.makePacketColorBtnBlueSend(mRoot.mISCPSendArea, 1, 1);
				}else{
					buff = ISCPFactory.makePacketColorBtnBlueSend(mRoot.mISCPSendArea, 1, 2);
				}
				
				AppUtility.getApp().writeSocket(buff);
				
			}else if(v == mRoot.mBtnCtrlHdmiColorYellow){//黄ボタン
				
				ByteBuffer buff;
				
				if(target.equals("main")){
					buff = ISCPFactory.makePacketColorBtnYellowSend(mRoot.mISCPSendArea, 1, 1);
				}else{
					buff = ISCPFactory.makePacketColorBtnYellowSend(mRoot.mISCPSendArea, 1, 2);
				}
				
				AppUtility.getApp().writeSocket(buff);
				
			}
			
		}
	};

	public HdmiRemoteControlScrLinearLayout(Context context) {
		super(context);
		// The context must be an HdmiTvControlActivity, or this cast throws ClassCastException;
		// the next line also needs its getMachineInfo.
		this.mRootAct = (HdmiTvControlActivity)context;
		
		//国情報の取得
		this.mDestination = mRootAct.getMachineInfo().getDestination();
		Logger.v(this.mClassName, this.mDestination);
		
		
		// Layoutの設定
		LayoutInflater oInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		oInflater.inflate(R.layout.control_hdmi_remote_controller, this);
		
		// Handleの取得
		this.mBtnCtrlHdmiTopMenu = (CustomImageButton)findViewById(R.id.ButtonHdmiTopMenu);
		this.mBtnCtrlHdmiMenu = (CustomImageButton)findViewById(R.id.ButtonHdmiMenu);
		this.mBtnCtrlHdmiSetUp = (CustomImageButton)findViewById(R.id.ButtonHdmiSetup);
		this.mBtnCtrlHdmiReturn = (CustomImageButton)findViewById(R.id.ButtonHdmiReturn);
		
		//パッドボタンの設定
		this.mImageButtonCtrl = (HdmiCtrlButton) findViewById(R.id.ImageButtonCtrl);
		// The zone is fixed here. If the app's control zone changes later, the pad keeps sending
		// for this zone until setmZoneTp is called again.
		String targetZone = AppUtility.getApp().getControlZone() == 1 ? "main" : "zone";
		
		this.mImageButtonCtrl.setmZoneTp(targetZone);
		
		
		//色ボタンの表示切替
		LinearLayout llUsBtn = (LinearLayout) findViewById(R.id.LinearLayoutHdmiColorAreaUs);
		LinearLayout llEuBtn = (LinearLayout) findViewById(R.id.LinearLayoutHdmiColorAreaEu);
		LinearLayout llJpBtn = (LinearLayout) findViewById(R.id.LinearLayoutHdmiColorAreaJp);
		
		// For example, destination "DX" shows only the US row, stores 1 and binds the Us buttons.
		// "FR" or an empty string falls through to the last branch, stores 2 and binds the Eu
		// buttons. Each branch binds the buttons of the row it shows, so only the visible row's
		// buttons get the listener.
		if(this.mDestination.equals("JJ")){//日本
			
			llUsBtn.setVisibility(View.GONE);
			llEuBtn.setVisibility(View.GONE);
			llJpBtn.setVisibility(View.VISIBLE);
			
			this.mISCPSendArea = 3;
			
			this.mBtnCtrlHdmiColorRed = (CustomImageButton)findViewById(R.id.ButtonHdmiRedJp);
			this.mBtnCtrlHdmiColorGreen = (CustomImageButton)findViewById(R.id.ButtonHdmiGreenJp);
			this.mBtnCtrlHdmiColorBlue = (CustomImageButton)findViewById(R.id.ButtonHdmiBlueJp);
			this.mBtnCtrlHdmiColorYellow = (CustomImageButton)findViewById(R.id.ButtonHdmiYellowJp);
			
		}else if(this.mDestination.equals("DX")){//アメリカ
			
			llUsBtn.setVisibility(View.VISIBLE);
			llEuBtn.setVisibility(View.GONE);
			llJpBtn.setVisibility(View.GONE);
			
			this.mISCPSendArea = 1;
			
			this.mBtnCtrlHdmiColorRed = (CustomImageButton)findViewById(R.id.ButtonHdmiRedUs);
			this.mBtnCtrlHdmiColorGreen = (CustomImageButton)findViewById(R.id.ButtonHdmiGreenUs);
			this.mBtnCtrlHdmiColorBlue = (CustomImageButton)findViewById(R.id.ButtonHdmiBlueUs);
			this.mBtnCtrlHdmiColorYellow = (CustomImageButton)findViewById(R.id.ButtonHdmiYellowUs);
			
		}else{//その他は欧州と判断
			
			llUsBtn.setVisibility(View.GONE);
			llEuBtn.setVisibility(View.VISIBLE);
			llJpBtn.setVisibility(View.GONE);
			
			this.mISCPSendArea = 2;
			
			this.mBtnCtrlHdmiColorRed = (CustomImageButton)findViewById(R.id.ButtonHdmiRedEu);
			this.mBtnCtrlHdmiColorGreen = (CustomImageButton)findViewById(R.id.ButtonHdmiGreenEu);
			this.mBtnCtrlHdmiColorBlue = (CustomImageButton)findViewById(R.id.ButtonHdmiBlueEu);
			this.mBtnCtrlHdmiColorYellow = (CustomImageButton)findViewById(R.id.ButtonHdmiYellowEu);
			
		}
		
		
		//イベント設定
		MethodInvoker<View> caster = new MethodInvoker<View>("setOnClickListener",View.OnClickListener.class);
		// This must follow the region branch, because the colour fields are only set there. The
		// invoker gets the eight buttons and the shared listener, then invoke applies the
		// listener.
		caster.addTargets(mBtnCtrlHdmiTopMenu,
						  mBtnCtrlHdmiMenu,
						  mBtnCtrlHdmiSetUp,
						  mBtnCtrlHdmiReturn,
						  mBtnCtrlHdmiColorRed,
						  mBtnCtrlHdmiColorGreen,
						  mBtnCtrlHdmiColorBlue,
						  mBtnCtrlHdmiColorYellow);
		caster.addParams(mOnClickListener);
		caster.invoke();

	}
	
	/**
	 * Only "main" selects makePacketCDV; any other string selects makePacketCD2.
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
