/*
 * Drives the network music screen end to end. Each test starts at the launcher, reaches
 * MusicActivity2012 through NetScreens.open with the NET input, then clicks rows and buttons. It
 * checks both the views and the state that StandIn reports through NetScreens.part("net"). Every
 * wait goes through Host.pumpUntil with a time limit, and its result is asserted, so a screen that
 * never shows what is expected fails the test instead of hanging. openAllTracks and playFirstTrack
 * are shared first steps, and playFirstTrack builds on openAllTracks.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.host.Host;
import com.obmelio.obmelioRemote.host.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The network music screen's jobs, from the launcher with the stand-in receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class NetMusicTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own Host.
	 */
	private final Host mHost = new Host(false);
	private StandIn mStandIn;
	private MusicActivity2012 mScreen;
	private View mRoot;

	@Before
	public void setUp() throws Exception {
		mHost.prepare();
		mStandIn = StandIn.start();
		mScreen = NetScreens.open(mHost, "NET", MusicActivity2012.class);
		// The decor view is the root that Host.rows and NetScreens.row search for the list's rows.
		mRoot = mScreen.getWindow().getDecorView();
	}

	@After
	public void tearDown() throws Exception {
		// Activities are finished before StandIn is closed, the reverse of the order setUp opens
		// them in.
		mHost.finishAll();
		mStandIn.close();
	}

	@Test
	public void openingAServiceAndAFolderListsThem() throws Exception {
		NetScreens.clickRow(mHost, mScreen, "Music Server");
		NetScreens.clickRow(mHost, mScreen, "Stand-in Server");
		// The service is read with no wait after the second click, unlike the folder rows below,
		// which are polled.
		assertEquals("00", NetScreens.part("net").getString("service"));
		assertTrue(mHost.pumpUntil(() -> NetScreens.row(mRoot, "All Tracks") >= 0
				&& NetScreens.row(mRoot, "Albums") >= 0, 20000));
		assertEquals(2, NetScreens.part("net").getInt("layer"));
	}

	@Test
	public void aListLongerThanAPageIsPagedIn() throws Exception {
		openAllTracks();
		// 40 rows with the 40th (index 39) containing "40 Willow" shows the whole list arrived,
		// not just its first page; contains matches within the row's " | "-joined texts.
		assertTrue(mHost.pumpUntil(() -> Host.rows(mRoot).size() == 40
				&& Host.rows(mRoot).get(39).contains("40 Willow"), 20000));
	}

	@Test
	public void playingATrackShowsItsInformation() throws Exception {
		playFirstTrack();
		assertTrue(mHost.pumpUntil(() -> "01 Sunrise".equals(text(R.id.MusicPlayMarqueeViewTitle))
				&& "Beta Quartet".equals(text(R.id.MusicPlayTextViewArtist))
				&& "Stand-in Collection".equals(text(R.id.MusicPlayTextViewAlbum))
				&& Host.texts(mRoot).contains("02:37"), 20000));
		ImageView front = (ImageView) mScreen.findViewById(R.id.MusicPlayImageViewAlbumArtFront);
		ImageView back = (ImageView) mScreen.findViewById(R.id.MusicPlayImageViewAlbumArtBack);
		assertTrue(mHost.pumpUntil(() -> back.getDrawable() != null, 20000));
		// assertNotSame compares bitmap objects, not pixels, and both casts need the drawables to
		// be BitmapDrawable. The back view is awaited first so its drawable is not null here.
		assertNotSame(((BitmapDrawable) front.getDrawable()).getBitmap(), ((BitmapDrawable) back.getDrawable()).getBitmap());
	}

	@Test
	public void transportAndSeekReachTheReceiver() throws Exception {
		playFirstTrack();
		// Gives the player a second of pumped time before the transport keys are pressed.
		mHost.pump(1000);
		mScreen.findViewById(R.id.MusicPlayImageButtonPause).performClick();
		// optString gives "" until the status field appears, so the poll keeps going instead of
		// throwing.
		assertTrue(mHost.pumpUntil(() -> "p".equals(NetScreens.part("net").optString("status")), 5000));
		mScreen.findViewById(R.id.MusicPlayImageButtonNext).performClick();
		assertTrue(mHost.pumpUntil(() -> "02 River".equals(text(R.id.MusicPlayMarqueeViewTitle)), 5000));
		mScreen.findViewById(R.id.MusicPlayUSBImageButtonRepeat).performClick();
		mScreen.findViewById(R.id.MusicPlayUSBImageButtonShuffle).performClick();
		// Repeat and Shuffle have no visible wait of their own, so both are checked only after a
		// one-second pump.
		mHost.pump(1000);
		JSONObject net = NetScreens.part("net");
		assertEquals("R", net.getString("repeat"));
		assertEquals("S", net.getString("shuffle"));

		SeekBar bar = (SeekBar) mScreen.findViewById(R.id.DLNAPlayCDSeekBar01);
		// A zero width means the bar was never laid out, and the drag to mid-width below would
		// then land nowhere.
		assertTrue(bar.getWidth() > 0);
		float y = bar.getHeight() / 2f;
		// The seek is a real touch drag: down at x = 1, move to half the width, up there, all at
		// half the height.
		ControlTabTest.touch(bar, MotionEvent.ACTION_DOWN, 1, y);
		ControlTabTest.touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y);
		ControlTabTest.touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y);
		// The check asks only for a position of 60 or more, leaving room in where the middle of
		// the bar maps to.
		assertTrue(mHost.pumpUntil(() -> NetScreens.part("net").optJSONObject("track").optInt("position") >= 60, 5000));
	}

	@Test
	public void theSearchFilterNarrowsTheListAndSaysWhenNothingMatches() throws Exception {
		openAllTracks();
		View bar = mScreen.findViewById(R.id.search_bar);
		assertTrue(mHost.pumpUntil(() -> bar.getVisibility() == View.VISIBLE, 20000));
		EditText query = (EditText) bar.findViewById(R.id.searchEditText);
		query.setText("sunrise");
		mHost.pump(500);
		// The 4-row count is read once after a 500 pump rather than polled, so the filter must
		// finish within that pump.
		assertEquals(4, Host.rows(mRoot).size());
		query.setText("no such title");
		mHost.pump(500);
		// A query that matches nothing swaps the list for the no-result text: the text view turns
		// VISIBLE and the list view GONE.
		assertEquals(View.VISIBLE, mScreen.findViewById(R.id.DLNADisResultTextView).getVisibility());
		assertEquals(View.GONE, mScreen.findViewById(R.id.MusicPlayListView01).getVisibility());
	}

	@Test
	public void aKeyboardPromptIsAnswered() throws Exception {
		NetScreens.clickRow(mHost, mScreen, "Music Server");
		NetScreens.clickRow(mHost, mScreen, "Search");
		// Both conditions are checked, so the poll ends only once a dialog holding the
		// MusicPlayEditTextAuth field is showing.
		assertTrue(mHost.pumpUntil(() -> mHost.dialog() != null
				&& mHost.dialog().findViewById(R.id.MusicPlayEditTextAuth) != null, 20000));
		View dialog = mHost.dialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.MusicPlayEditTextAuth)).setText("Harbor");
		Host.button(dialog, mScreen.getString(R.string.ui_button_ok)).performClick();
		assertTrue(mHost.pumpUntil(() -> NetScreens.row(mRoot, "03 Harbor") >= 0, 20000));
		// The typed text reaches StandIn as the net part's search value, and the results show "03
		// Harbor".
		assertEquals("Harbor", NetScreens.part("net").getString("search"));
	}

	@Test
	public void aPopupsButtonAndFieldsAreSentBack() throws Exception {
		NetScreens.clickRow(mHost, mScreen, "Web Radio");
		NetScreens.clickRow(mHost, mScreen, "Sign In");
		assertTrue(mHost.pumpUntil(() -> mHost.dialog() != null
				&& Host.button(mHost.dialog().getWindow().getDecorView(), "OK") != null, 20000));
		View dialog = mHost.dialog().getWindow().getDecorView();
		// The popup's fields are found by focus order, not ids; focusables are filtered to
		// EditText, so fields[0] is the one StandIn records as the account.
		Object[] fields = dialog.getFocusables(View.FOCUS_FORWARD).stream().filter(v -> v instanceof EditText).toArray();
		((EditText) fields[0]).setText("Harbor");
		((EditText) fields[1]).setText("secret");
		Host.button(dialog, "OK").performClick();
		assertTrue(mHost.pumpUntil(() -> NetScreens.part("net").optJSONObject("popup_result") != null, 5000));
		JSONObject result = NetScreens.part("net").getJSONObject("popup_result");
		assertEquals("OK", result.getString("button"));
		// The values array keeps the fields' order: Harbor, then secret.
		assertEquals("[\"Harbor\",\"secret\"]", result.getJSONArray("values").toString());
		assertEquals("Harbor", NetScreens.part("net").getString("account"));
	}

	private void openAllTracks() {
		NetScreens.clickRow(mHost, mScreen, "Music Server");
		NetScreens.clickRow(mHost, mScreen, "Stand-in Server");
		NetScreens.clickRow(mHost, mScreen, "All Tracks");
		// Waiting for "01 Sunrise" makes sure the track list has loaded before callers click or
		// count rows.
		assertTrue(mHost.pumpUntil(() -> NetScreens.row(mRoot, "01 Sunrise") >= 0, 20000));
	}

	private void playFirstTrack() {
		openAllTracks();
		NetScreens.clickRow(mHost, mScreen, "01 Sunrise");
		// The player layout turning VISIBLE marks the switch from the list to the player.
		assertTrue(mHost.pumpUntil(() -> mScreen.findViewById(R.id.MusicPlayLinearLayoutPlayer).getVisibility() == View.VISIBLE, 20000));
	}

	private String text(int id) {
		return ((TextView) mScreen.findViewById(id)).getText().toString();
	}
}
