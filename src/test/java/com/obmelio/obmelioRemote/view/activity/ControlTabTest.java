package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.host.Host;
import com.obmelio.obmelioRemote.host.StandIn;
import com.obmelio.obmelioRemote.view.widget.ToneCtrlBar;
import com.obmelio.obmelioRemote.view.widget.ToneScrLinearLayoutCD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The control tab's jobs, from the launcher with the stand-in receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlTabTest {

	private final Host mHost = new Host(false);
	private StandIn mStandIn;
	private ControlActivity mCtrl;

	@Before
	public void setUp() throws Exception {
		mHost.prepare();
		mStandIn = StandIn.start();
		StartTest.openTabs(mHost);
		mCtrl = (ControlActivity) front(mHost, ControlActivity.class);
	}

	@After
	public void tearDown() throws Exception {
		mHost.finishAll();
		mStandIn.close();
	}

	@Test
	public void powerButtonTurnsTheZoneOffAndOn() throws Exception {
		mCtrl.findViewById(R.id.ImageButtonPower).performClick();
		mHost.pump(1000);
		// query sends "PWRQSTN" and returns the data of the first PWR answer: 00 after the first
		// press and 01 after the second.
		assertEquals("00", mStandIn.query("PWR"));
		mCtrl.findViewById(R.id.ImageButtonPower).performClick();
		mHost.pump(1000);
		assertEquals("01", mStandIn.query("PWR"));
	}

	@Test
	public void zoneDialogSwitchesTheControlledZone() throws Exception {
		Dialog dialog = openDialog(mHost, mCtrl.findViewById(R.id.ButtonZone));
		List<String> rows = Host.rows(dialog.getWindow().getDecorView());
		// The zone dialog must list exactly four rows, and the row is picked by its name rather
		// than by a fixed position.
		assertEquals(4, rows.size());
		Host.clickRow(dialog.getWindow().getDecorView(), rows.indexOf("Zone2"));
		mHost.pump(1000);
		assertEquals(2, AppUtility.getApp().getControlZone());
		assertEquals("Zone2", ((Button) mCtrl.findViewById(R.id.ButtonZone)).getText().toString());
		// the power key now switches zone 2, which the stand-in starts with off
		mCtrl.findViewById(R.id.ImageButtonPower).performClick();
		mHost.pump(1000);
		// Zone 2's power reads 01 after one press while the main PWR still reads 01, so the key
		// reached only zone 2.
		assertEquals("01", mStandIn.query("ZPW"));
		assertEquals("01", mStandIn.query("PWR"));
	}

	@Test
	public void selectorDialogPicksTheInput() throws Exception {
		pickInput(mHost, mCtrl, "FM");
		assertEquals("24", mStandIn.query("SLI"));
		assertEquals("FM", ((Button) mCtrl.findViewById(R.id.ButtonSelector)).getText().toString());
	}

	@Test
	public void listeningModeKeysChangeTheMode() throws Exception {
		mCtrl.findViewById(R.id.ImageButtonMOVIE).performClick();
		mHost.pump(1000);
		assertEquals("03", mStandIn.query("LMD"));
		mCtrl.findViewById(R.id.ImageButtonTHX).performClick();
		mHost.pump(1000);
		assertEquals("04", mStandIn.query("LMD"));
	}

	@Test
	public void menuKeysAndCursorPadSendOsdKeys() throws Exception {
		mCtrl.findViewById(R.id.ImageButtonPagePrev).performClick();
		mHost.pump(500);
		mCtrl.findViewById(R.id.ButtonHome).performClick();
		mCtrl.findViewById(R.id.ButtonReturn).performClick();
		View pad = mCtrl.findViewById(R.id.ImageButtonCtrl);
		// Taps go to the pad's centre and then at 15% of its height. The expected array maps in
		// order to Home, Return, the centre tap and the upper tap. The page-previous click at the
		// start is not among the recorded keys.
		tap(pad, pad.getWidth() / 2f, pad.getHeight() / 2f);
		mHost.pump(500);
		tap(pad, pad.getWidth() / 2f, pad.getHeight() * 0.15f);
		mHost.pump(1000);
		assertEquals("[\"HOME\",\"EXIT\",\"ENTER\",\"UP\"]", StandIn.state().getJSONArray("osd_keys").toString());
	}

	@Test
	public void bassAndTrebleBarsSetTheTone() throws Exception {
		// a CD receiver's tone page beside it reads the same reports
		ToneScrLinearLayoutCD cd = new ToneScrLinearLayoutCD(mCtrl);
		// The CD page's handler is registered before any drag so that it sees every tone report,
		// and it is removed at the end of the test.
		cd.addPacketHandler();
		mCtrl.findViewById(R.id.ImageButtonPageNext).performClick();
		mHost.pump(1000);
		ToneCtrlBar bass = (ToneCtrlBar) mCtrl.findViewById(R.id.ToneCtrlBarBassLv);
		ToneCtrlBar treble = (ToneCtrlBar) mCtrl.findViewById(R.id.ToneCtrlBarTrebleLv);
		// Bass goes to the full width and treble to x = 0, the two ends of their ranges. TFR must
		// then read "B+AT-A", and both pages must show max and 0.
		drag(bass, bass.getWidth());
		mHost.pump(1000);
		drag(treble, 0);
		mHost.pump(3000);
		assertEquals("B+AT-A", mStandIn.query("TFR"));
		assertEquals(bass.getMax(), bass.getProgress());
		assertEquals(0, treble.getProgress());
		ToneCtrlBar cdBass = (ToneCtrlBar) cd.findViewById(R.id.ToneCtrlBarBassLvCD);
		assertEquals(cdBass.getMax(), cdBass.getProgress());
		assertEquals(0, ((ToneCtrlBar) cd.findViewById(R.id.ToneCtrlBarTrebleLvCD)).getProgress());
		// a level between the ends is sent as the slot times the step, and both pages show that slot
		drag(bass, bass.getWidth() * 0.7f);
		mHost.pump(3000);
		// At 70% of the width the progress must fall strictly between half and max, and the CD
		// page must show the same value.
		assertTrue(bass.getProgress() > bass.getMax() / 2 && bass.getProgress() < bass.getMax());
		assertEquals(bass.getProgress(), cdBass.getProgress());
		cd.removePacketHandler();
	}

	@Test
	public void infoDialogShowsTheReceiversAudioAndVideo() throws Exception {
		mCtrl.findViewById(R.id.ImageButtonInfo).performClick();
		mHost.pump(2000);
		Dialog info = mHost.dialog();
		assertEquals("Main : BD/DVD", text(info, R.id.TextViewMainSelector));
		assertEquals("BD/DVD", text(info, R.id.TextViewAudioInput01));
		assertEquals("PCM 48 kHz 2.0 ch", text(info, R.id.TextViewAudioInput02));
		assertEquals("Stereo", text(info, R.id.TextViewAudioOutput01));
		assertEquals("1920 x 1080p 60 Hz RGB 24bit", text(info, R.id.TextViewVideoInput02));
		assertEquals("Standard", text(info, R.id.TextViewVideoPict));
	}

	/** The innermost activity of the given class, once it shows. */
	static Activity front(Host host, Class<?> cls) {
		// cls.isInstance(null) is false, so an empty chain keeps the wait going until 20 seconds
		// pass, and then the assert fails.
		assertTrue(host.pumpUntil(() -> cls.isInstance(last(host.chain())), 20000));
		host.pump(1000);
		return last(host.chain());
	}

	/** Clicks the view and waits for the dialog it opens. */
	static Dialog openDialog(Host host, View opener) {
		// The dialog already open before the click is remembered, so only a new, non-null dialog
		// ends the wait.
		Dialog before = host.dialog();
		opener.performClick();
		assertTrue(host.pumpUntil(() -> host.dialog() != null && host.dialog() != before, 5000));
		return host.dialog();
	}

	/** Picks an input from the selector dialog by its name. */
	static void pickInput(Host host, ControlActivity ctrl, String name) {
		Dialog dialog = openDialog(host, ctrl.findViewById(R.id.ButtonSelector));
		List<String> rows = Host.rows(dialog.getWindow().getDecorView());
		// On failure the message lists the rows that were actually shown.
		assertTrue(rows.toString(), rows.contains(name));
		Host.clickRow(dialog.getWindow().getDecorView(), rows.indexOf(name));
		host.pump(1500);
	}

	/**
	 * A tap is a DOWN and an UP at the same point, with no MOVE in between.
	 */
	static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static <T> T last(List<T> list) {
		// Returns null for an empty list, which front's isInstance check treats as not yet shown.
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** Drags the bar's thumb to x, as a finger does. */
	private static void drag(ToneCtrlBar bar, float x) {
		// The thumb's start is mapped from progress onto the padded track. For example, with width
		// 300, padding 20 on each side and progress 5 of 10, inner is 260 and from is 20 + 130 =
		// 150.
		int inner = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		float from = bar.getPaddingLeft() + inner * bar.getProgress() / (float) bar.getMax();
		float y = bar.getHeight() / 2f;
		touch(bar, MotionEvent.ACTION_DOWN, from, y);
		// Five MOVE events walk linearly from the thumb to x (for example 150 to 300 in 30-pixel
		// steps), and then an UP at x ends the drag.
		for (int i = 1; i <= 5; i++) {
			touch(bar, MotionEvent.ACTION_MOVE, from + (x - from) * i / 5, y);
		}
		touch(bar, MotionEvent.ACTION_UP, x, y);
	}

	static void touch(View v, int action, float x, float y) {
		// Down time and event time are both now, and the last argument 0 is the meta state. The
		// event goes straight to the view's dispatchTouchEvent.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
