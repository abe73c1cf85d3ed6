/*
 * Tests the tuner screen and the HDMI-CEC and TV remotes, each reached from ControlActivity after
 * openTabs with StandIn running. Tests press keys and pump a fixed time. They then read StandIn
 * either through query with a command code or through StandIn.state's cec_keys array, which lists
 * keys in the order sent. openTuner and enterFrequency wrap the FM path and the frequency dialog,
 * and the frequency checks start from the 87.50 that openTuner asserts.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.host.Host;
import com.obmelio.obmelioRemote.host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tuner screen and the HDMI-CEC / TV remotes, reached from the control tab with the stand-in
 * receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class TunerAndRemotesTest {

	private final Host mHost = new Host(false);
	private StandIn mStandIn;
	private ControlActivity mCtrl;

	@Before
	public void setUp() throws Exception {
		mHost.prepare();
		mStandIn = StandIn.start();
		StartTest.openTabs(mHost);
		// ControlTabTest.front returns the ControlActivity in front; every test starts from it.
		mCtrl = (ControlActivity) ControlTabTest.front(mHost, ControlActivity.class);
	}

	@After
	public void tearDown() throws Exception {
		mHost.finishAll();
		mStandIn.close();
	}

	@Test
	public void presetKeysStepThroughTheStations() throws Exception {
		TunerActivity tuner = openTuner();
		tuner.findViewById(R.id.TunerButton_PresetUp).performClick();
		// Fixed pumps, not polls: the receiver's answer and the screen's update must both land
		// within 1500.
		mHost.pump(1500);
		// Preset up gives preset 2 at 90.00; PRS reads "02" zero-padded while the screen shows
		// "2".
		assertEquals("02", mStandIn.query("PRS"));
		assertEquals("2", text(tuner, R.id.TunerTextView_Preset));
		assertEquals("90.00", text(tuner, R.id.TunerTextView_Freq));
		tuner.findViewById(R.id.TunerButton_PresetDown).performClick();
		mHost.pump(1500);
		// Back at 87.50, TUN reads "08750": the frequency times 100, padded to five digits.
		assertEquals("08750", mStandIn.query("TUN"));
		assertEquals("87.50", text(tuner, R.id.TunerTextView_Freq));
	}

	@Test
	public void dabShowsTheStationNameAndPresetKeysStepIt() throws Exception {
		ControlTabTest.pickInput(mHost, mCtrl, "DAB");
		mCtrl.findViewById(R.id.ImageButtonSelectorOption).performClick();
		TunerActivity tuner = (TunerActivity) ControlTabTest.front(mHost, TunerActivity.class);
		// For DAB the frequency view shows the station's name in place of a number.
		assertEquals("Stand-in DAB One", text(tuner, R.id.TunerTextView_Freq));
		tuner.findViewById(R.id.TunerButton_PresetUp).performClick();
		mHost.pump(1500);
		assertEquals("Stand-in DAB Two", text(tuner, R.id.TunerTextView_Freq));
	}

	@Test
	public void frequencyEntryTunesAndRefusesEmptyOrOutOfRange() throws Exception {
		TunerActivity tuner = openTuner();
		enterFrequency(tuner, "");
		enterFrequency(tuner, "20");
		enterFrequency(tuner, "1000");
		// Empty, "20" and "1000" are all refused, so TUN still reads 08750 after the three tries.
		assertEquals("08750", mStandIn.query("TUN"));
		enterFrequency(tuner, "101.1");
		// "101.1" reaches the receiver as 10110 (101.1 × 100) and shows as 101.10.
		assertEquals("10110", mStandIn.query("TUN"));
		assertEquals("101.10", text(tuner, R.id.TunerTextView_Freq));
	}

	@Test
	public void hdmiRemoteSendsDeviceKeys() throws Exception {
		ControlTabTest.pickInput(mHost, mCtrl, "BD/DVD");
		mCtrl.findViewById(R.id.ImageButtonSelectorOption).performClick();
		HdmiTvControlActivity remote = (HdmiTvControlActivity) ControlTabTest.front(mHost, HdmiTvControlActivity.class);
		remote.findViewById(R.id.ButtonHdmiCtrlBtnPlay).performClick();
		remote.findViewById(R.id.ButtonHdmiMenu).performClick();
		remote.findViewById(R.id.ButtonHdmiRedEu).performClick();
		View pad = remote.findViewById(R.id.ImageButtonCtrl);
		// A tap at the pad's centre sends CDVENTER, the last of the four keys.
		ControlTabTest.tap(pad, pad.getWidth() / 2f, pad.getHeight() / 2f);
		mHost.pump(1000);
		assertEquals("[\"CDVPLAY\",\"CDVMENU\",\"CDVA\",\"CDVENTER\"]",
				StandIn.state().getJSONArray("cec_keys").toString());
	}

	@Test
	public void tvRemoteSendsTvKeys() throws Exception {
		mCtrl.findViewById(R.id.ImageButtonTvRemote).performClick();
		HdmiTvControlActivity remote = (HdmiTvControlActivity) ControlTabTest.front(mHost, HdmiTvControlActivity.class);
		remote.findViewById(R.id.ButtonTvCtrlBtnPower).performClick();
		remote.findViewById(R.id.ButtonTvCtrlBtnTvVolUp).performClick();
		remote.findViewById(R.id.ButtonTvGuide).performClick();
		mHost.pump(1000);
		assertEquals("[\"CTVPOWER\",\"CTVVLUP\",\"CTVGUIDE\"]",
				StandIn.state().getJSONArray("cec_keys").toString());
	}

	@Test
	public void cecKeySwitchesCecOffAndOn() throws Exception {
		mCtrl.findViewById(R.id.ImageButtonTvRemote).performClick();
		HdmiTvControlActivity remote = (HdmiTvControlActivity) ControlTabTest.front(mHost, HdmiTvControlActivity.class);
		// The first press makes StandIn answer "00" for CEC and the second "01", so the key
		// toggles between the two.
		remote.findViewById(R.id.ImageButtonHdmiTvCtrlBtnCec).performClick();
		mHost.pump(1000);
		assertEquals("00", mStandIn.query("CEC"));
		remote.findViewById(R.id.ImageButtonHdmiTvCtrlBtnCec).performClick();
		mHost.pump(1000);
		assertEquals("01", mStandIn.query("CEC"));
	}

	/** Picks FM and opens its screen with the selector's play key. */
	private TunerActivity openTuner() {
		ControlTabTest.pickInput(mHost, mCtrl, "FM");
		mCtrl.findViewById(R.id.ImageButtonSelectorOption).performClick();
		TunerActivity tuner = (TunerActivity) ControlTabTest.front(mHost, TunerActivity.class);
		// 87.50 is shown on opening; the frequency tests compare against it.
		assertEquals("87.50", text(tuner, R.id.TunerTextView_Freq));
		return tuner;
	}

	/** Taps the frequency, types the text and presses OK. */
	private void enterFrequency(TunerActivity tuner, String freq) {
		// openDialog taps the frequency view and returns the dialog it opens.
		Dialog dialog = ControlTabTest.openDialog(mHost, tuner.findViewById(R.id.TunerTextView_Freq));
		((EditText) dialog.findViewById(R.id.EditText_NewFreq)).setText(freq);
		dialog.findViewById(R.id.positiveButton).performClick();
		// The dialog must close whether or not the value was accepted; the extra second lets any
		// command reach StandIn.
		assertTrue(mHost.pumpUntil(() -> !dialog.isShowing(), 2000));
		mHost.pump(1000);
	}

	private static String text(TunerActivity tuner, int id) {
		return ((TextView) tuner.findViewById(id)).getText().toString();
	}
}
