/*
 * Inflates control_tuner and gives six buttons one shared listener. The listener maps the clicked
 * button to a command string, vibrates, and writes ISCPFactory.makePacketCCD(command) to the app's
 * socket. Registration goes through MethodInvoker, set up with the method name setOnClickListener,
 * its parameter type, the six buttons and the listener.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;

/**
 * Second page of a TUNER-category unit: power and transport keys of the CD player linked to it,
 * sent as CCD commands.
 */
public class TunerScrLinearLayout extends CustomLinearLayoutBase
{
	private CustomImageButton mBtnPower = null;
	private CustomImageButton mBtnPause = null;
	private CustomImageButton mBtnStop = null;
	private CustomImageButton mBtnPrevious = null;
	private CustomImageButton mBtnPlay = null;
	private CustomImageButton mBtnNext = null;

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public final void onClick(View v) {
			String value = null;
			// Buttons are matched by identity against the fields found in the constructor.
			if (v == mBtnPower) {
				value = "POWER";
			} else if (v == mBtnPause) {
				value = "PAUSE";
			} else if (v == mBtnStop) {
				value = "STOP";
			} else if (v == mBtnPrevious) {
				value = "SKIP.R";
			} else if (v == mBtnPlay) {
				value = "PLAY";
			} else if (v == mBtnNext) {
				value = "SKIP.F";
			}
			// Null for any other view, so nothing is sent and there is no vibration.
			if (value != null) {
				AppUtility.executeVibration();
				AppUtility.getApp().writeSocket(ISCPFactory.makePacketCCD(value));
			}
		}
	};

	public TunerScrLinearLayout(Context context)
	{
		super(context);

		LayoutInflater.from(context).inflate(R.layout.control_tuner, this);

		mBtnPower = (CustomImageButton)findViewById(R.id.ButtonCdPower);
		mBtnPause = (CustomImageButton)findViewById(R.id.ButtonPause);
		mBtnStop = (CustomImageButton)findViewById(R.id.ButtonStop);
		mBtnPrevious = (CustomImageButton)findViewById(R.id.ButtonPrevious);
		mBtnPlay = (CustomImageButton)findViewById(R.id.ButtonPlay);
		mBtnNext = (CustomImageButton)findViewById(R.id.ButtonNext);

		// The targets and parameters are added before invoke(); the listener field is already
		// initialised because field initialisers run before the constructor body.
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		invoker.addTargets(new View[] { mBtnPower, mBtnPause, mBtnStop, mBtnPrevious, mBtnPlay, mBtnNext });
		invoker.addParams(mOnClickListener);
		invoker.invoke();
	}
}
