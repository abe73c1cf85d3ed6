/*
 * Builds the panel of on-screen-menu buttons for the remote: it inflates the control_controller
 * layout into itself and looks up the menu, setup, quick setup, home and return buttons. It uses
 * the app's ControlInfo (model type, category and per-device flags) to choose which buttons are
 * visible. It then attaches one shared click listener to all five buttons. That listener turns
 * each press into an ISCP packet from ISCPFactory and writes it to the app's socket.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.CharTool;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.view.activity.ControlActivity;

import java.nio.ByteBuffer;

public class ControlScrLinearLayout extends CustomLinearLayoutBase
{
	private ControlActivity mRootAct = null;
	private App mApp = null;
	private ControlInfo mControlInfo = null;
	
	private CustomImageButton mBtnCtrlMenu = null;		// MENU
	private CustomImageButton mBtnCtrlSetup = null;		// SETUP
	private CustomImageButton mBtnCtrlQuickSetup = null;		// QUICK SETUP
	private CustomImageButton mBtnCtrlHome = null;		// HOME
	private CustomImageButton mBtnCtrlReturn = null;	// RETURN
	
	
	public ControlScrLinearLayout(Context context)
	{
		super(context);
		
		// The cast means this layout can only be built with a ControlActivity as its context; any
		// other Context throws ClassCastException here.
		mRootAct = (ControlActivity)context;
		mApp = (App)mRootAct.getApplication();
		mControlInfo = mApp.getControlInfo();

		@SuppressWarnings("static-access")
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children to this view, so the
		// findViewById lookups below must come after this line.
		inflater.inflate(R.layout.control_controller, this);
		
		mBtnCtrlMenu = (CustomImageButton)findViewById(R.id.ButtonMenu);
		mBtnCtrlSetup = (CustomImageButton)findViewById(R.id.ButtonSetup);
		mBtnCtrlQuickSetup = (CustomImageButton)findViewById(R.id.ButtonQuickSetup);
		mBtnCtrlHome = (CustomImageButton)findViewById(R.id.ButtonHome);
		mBtnCtrlReturn = (CustomImageButton)findViewById(R.id.ButtonReturn);
		
		// INVISIBLE keeps the home button's space in the layout; the branches below only touch
		// home again for model type 2013 and later.
		if(!mControlInfo.hasHome())
		{
			mBtnCtrlHome.setEnabled(false);
			mBtnCtrlHome.setVisibility(View.INVISIBLE);
		}
		
		// The model type string picks which of menu, setup and quick setup show; for example "xx8"
		// or "xx9" leaves only setup visible.
		if("xx8".equals(mControlInfo.getModelType()) || "xx9".equals(mControlInfo.getModelType()))
		{
			mBtnCtrlMenu.setVisibility(View.GONE);
			mBtnCtrlSetup.setVisibility(View.VISIBLE);
			mBtnCtrlQuickSetup.setVisibility(View.GONE);
		}
		else if("2012".equals(mControlInfo.getModelType()))
		{
			if("CD_RECEIVER".equals(mControlInfo.getCategory()))
			{
				mBtnCtrlMenu.setVisibility(View.VISIBLE);
				mBtnCtrlSetup.setVisibility(View.GONE);
				mBtnCtrlQuickSetup.setVisibility(View.GONE);
			}
			else
			{
				mBtnCtrlMenu.setVisibility(View.GONE);
				mBtnCtrlSetup.setVisibility(View.GONE);
				mBtnCtrlQuickSetup.setVisibility(View.VISIBLE);
			}
		}
		else if("2013".equals(mControlInfo.getModelType())
				|| (CharTool.isNumeric(mControlInfo.getModelType()) && CharTool.isNumeric(mControlInfo.getModelType()) && Integer.parseInt(mControlInfo.getModelType()) > 2013))
		{
			mBtnCtrlHome.setVisibility(View.GONE);
			mBtnCtrlMenu.setVisibility(View.GONE);
			mBtnCtrlQuickSetup.setVisibility(View.GONE);
			mBtnCtrlSetup.setVisibility(View.GONE);
			
			if(mControlInfo.hasHome())
				mBtnCtrlHome.setVisibility(View.VISIBLE);

			if(mControlInfo.ismHasSetup())
				mBtnCtrlSetup.setVisibility(View.VISIBLE);
			else if(mControlInfo.ismHasMenu())
				mBtnCtrlMenu.setVisibility(View.VISIBLE);

			if(mControlInfo.ismHasQuick())
				mBtnCtrlQuickSetup.setVisibility(View.VISIBLE);
		}
		else
		{
			mBtnCtrlMenu.setVisibility(View.GONE);
			mBtnCtrlSetup.setVisibility(View.VISIBLE);
			mBtnCtrlQuickSetup.setVisibility(View.GONE);
		}
		
		// setting for basic button listener
		MethodInvoker<View> invokerForCtrlBtn = new MethodInvoker<View>("setOnClickListener", android.view.View.OnClickListener.class);
		// All five buttons get the listener, including hidden ones, so a later visibility change
		// needs no re-wiring.
		invokerForCtrlBtn.addTargets(new View[]{mBtnCtrlSetup, mBtnCtrlQuickSetup, mBtnCtrlHome, mBtnCtrlReturn, mBtnCtrlMenu});
		// mOnClickListener is declared below, but field initializers run before the constructor
		// body, so it is already non-null here.
		invokerForCtrlBtn.addParams(mOnClickListener);
		invokerForCtrlBtn.invoke();
	}
	
	/* _________________________________________________________________________
	 * 	for in-class clicklesteners
	*/
    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public final void onClick(View v)
        {
        	// Setup and menu send the same OSD menu packet, because the layout shows one or the
        	// other depending on the model. Views other than the five buttons fall through every
        	// branch and send nothing.
        	if(v == mBtnCtrlSetup || v == mBtnCtrlMenu)
    		{
    			ByteBuffer bfMenu = ISCPFactory.makePacketOSD_MENU();
				AppUtility.getApp().writeSocket(bfMenu);
    		}
            else if(v == mBtnCtrlQuickSetup)
    		{
    			ByteBuffer bfQsetup = ISCPFactory.makePacketOSD_QSETUP();
				AppUtility.getApp().writeSocket(bfQsetup);
    		}
            else if(v == mBtnCtrlHome)
    		{
    			ByteBuffer bfHome = ISCPFactory.makePacketOSD_HOME();
				AppUtility.getApp().writeSocket(bfHome);
    		}
            else if(v == mBtnCtrlReturn)
    		{
    			ByteBuffer bfExit = ISCPFactory.makePacketOSD_EXIT();
				AppUtility.getApp().writeSocket(bfExit);
    		}
    		
        }
    };
}
