package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * The CD screen's jobs, from the launcher with the stand-in receiver and its MP3 disc.
 */
@RunWith(RobolectricTestRunner.class)
public class CdPlayerTest {

	private final Host mHost = new Host(false);
	private StandIn mStandIn;
	private AudioPlayActivityCD mScreen;

	@Before
	public void setUp() throws Exception {
		mHost.prepare();
		mStandIn = StandIn.start();
		mScreen = NetScreens.open(mHost, "CD", AudioPlayActivityCD.class);
		mHost.pump(1000);
	}

	@After
	public void tearDown() throws Exception {
		mHost.finishAll();
		mStandIn.close();
	}

	@Test
	public void playPauseSkipAndStopReachTheDisc() throws Exception {
		press(R.id.AudioPlayCDImageButtonPlay, "status", "P");
		press(R.id.AudioPlayCDImageButtonPause, "status", "p");
		mScreen.findViewById(R.id.AudioPlayCDImageButtonNext).performClick();
		assertTrue(mHost.pumpUntil(() -> NetScreens.part("cd").optInt("track") == 2 && "2".equals(text(R.id.AudioPlayCDTextView06)), 5000));
		press(R.id.AudioPlayCDImageButtonStop, "status", "S");
	}

	@Test
	public void aTrackAndAFolderNumberArePicked() throws Exception {
		pick(R.id.AudioPlayCDTextView06, "7");
		assertTrue(mHost.pumpUntil(() -> NetScreens.part("cd").optInt("track") == 7, 5000));
		pick(R.id.AudioPlayCDTextView02, "3");
		assertTrue(mHost.pumpUntil(() -> "11".equals(text(R.id.AudioPlayCDTextView06))
				&& "3".equals(text(R.id.AudioPlayCDTextView02)), 5000));
		assertEquals(3, NetScreens.part("cd").getInt("folder"));
	}

	@Test
	public void aTrackTheDiscLacksLeavesTheTrack() throws Exception {
		pick(R.id.AudioPlayCDTextView06, "5");
		assertTrue(mHost.pumpUntil(() -> NetScreens.part("cd").optInt("track") == 5, 5000));
		pick(R.id.AudioPlayCDTextView06, "99");
		assertTrue(mHost.pumpUntil(() -> "5".equals(text(R.id.AudioPlayCDTextView06)), 5000));
		assertEquals(5, NetScreens.part("cd").getInt("track"));
	}

	@Test
	public void theInfoShowsTheDiscStatus() throws Exception {
		mScreen.findViewById(R.id.AudioPlayCDImageButtonInfo).performClick();
		assertTrue(mHost.pumpUntil(() -> mHost.dialog() != null
				&& mHost.dialog().findViewById(R.id.TextViewDiscStatus) != null, 5000));
		TextView status = (TextView) mHost.dialog().findViewById(R.id.TextViewDiscStatus);
		assertEquals("MP3-CD", status.getText().toString());
		// The folder label must also stay visible while the info dialog is open.
		assertEquals(View.VISIBLE, mScreen.findViewById(R.id.AudioPlayCDTextView01).getVisibility());
	}

	/**
	 * key and value name a field of the cd part and its expected string. optString yields "" for a
	 * missing key, so the wait fails with "key value" as its message instead of throwing.
	 */
	private void press(int button, String key, String value) {
		mScreen.findViewById(button).performClick();
		assertTrue(key + " " + value, mHost.pumpUntil(() -> value.equals(NetScreens.part("cd").optString(key)), 5000));
	}

	/** Opens the number dialog of a label, types the number and presses OK. */
	private void pick(int label, String number) {
		mScreen.findViewById(label).performClick();
		assertTrue(mHost.pumpUntil(() -> mHost.dialog() != null
				&& mHost.dialog().findViewById(R.id.EditText_NewFreq) != null, 5000));
		// The OK button is found by its localized text inside the dialog's decor view.
		View dialog = mHost.dialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.EditText_NewFreq)).setText(number);
		Host.button(dialog, mScreen.getString(R.string.ui_button_ok)).performClick();
		// Half a second of pumping follows the OK click before the caller starts its own wait.
		mHost.pump(500);
	}

	private String text(int id) {
		return ((TextView) mScreen.findViewById(id)).getText().toString();
	}
}
