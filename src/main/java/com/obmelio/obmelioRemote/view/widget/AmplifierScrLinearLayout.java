/*
 * Inflates control_amplifier into this layout and gives the power and input up/down buttons one
 * shared listener. The listener maps the clicked view to a command string, vibrates, and writes
 * ISCPFactory.makePacketCAP(command) to the app's socket.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;

/**
 * Control page of an amplifier linked by RI to a Net CD Player: power and input up/down, sent as
 * CAP commands.
 */
public class AmplifierScrLinearLayout extends CustomLinearLayoutBase
{
	private CustomImageButton mBtnPower = null;
	private CustomImageButton mBtnInputDown = null;
	private CustomImageButton mBtnInputUp = null;

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public final void onClick(View v) {
			String value = null;
			// Compared by identity with the button fields, so those fields must be set before any
			// click.
			if (v == mBtnPower) {
				value = "PWRTG";
			} else if (v == mBtnInputDown) {
				value = "SLIDOWN";
			} else if (v == mBtnInputUp) {
				value = "SLIUP";
			}
			// Null for any other view, so nothing is sent and there is no vibration.
			if (value != null) {
				AppUtility.executeVibration();
				AppUtility.getApp().writeSocket(ISCPFactory.makePacketCAP(value));
			}
		}
	};

	public AmplifierScrLinearLayout(Context context)
	{
		super(context);

		// The two-argument inflate attaches the layout's views into this layout, which is why
		// findViewById on this finds the buttons.
		LayoutInflater.from(context).inflate(R.layout.control_amplifier, this);

		mBtnPower = (CustomImageButton)findViewById(R.id.ButtonAmpPower);
		mBtnInputDown = (CustomImageButton)findViewById(R.id.ButtonInputDown);
		mBtnInputUp = (CustomImageButton)findViewById(R.id.ButtonInputUp);

		mBtnPower.setOnClickListener(mOnClickListener);
		mBtnInputDown.setOnClickListener(mOnClickListener);
		mBtnInputUp.setOnClickListener(mOnClickListener);
	}
}
