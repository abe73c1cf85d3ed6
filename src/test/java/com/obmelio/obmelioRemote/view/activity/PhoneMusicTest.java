/*
 * Exercises the phone-music tab, which lists songs from the media provider and plays them on the
 * receiver. setUp fills MediaProviderStandIn with three songs on two albums and a two-song
 * playlist. It also points the Wi-Fi connection info at StandIn.HOST so the receiver can fetch
 * songs from the phone. StandIn is started only inside openMusicTab, so tearDown closes it only
 * when a test started it. Helpers walk the group activity's lists by row index and read the
 * renderer part of StandIn.state, and most checks poll renderer fields such as bytes_fetched.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.host.Host;
import com.obmelio.obmelioRemote.host.StandIn;
import com.obmelio.stubs.MediaProviderStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

/**
 * The phone-music jobs: from the launcher with the stand-in receiver, three songs of two
 * albums in the media provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneMusicTest {

	private final Host mHost = new Host(false);
	private StandIn mStandIn;

	@Before
	public void setUp() throws Exception {
		mHost.prepare();
		Context app = RuntimeEnvironment.getApplication();
		// The cast assumes MediaProviderStandIn is the provider registered for
		// MediaStore.AUTHORITY.
		MediaProviderStandIn media = (MediaProviderStandIn) app.getContentResolver()
				.acquireContentProviderClient(MediaStore.AUTHORITY).getLocalContentProvider();
		// Each song's file size differs (3000, 4000, 5000 bytes), so bytes_fetched tells which
		// song the receiver pulled. Each lasts 200000 ms, which the player shows as 3:20.
		long alpha = media.addSong("Alpha", "Ann", "Blue", 200000, "audio/mpeg", song(3000));
		media.addSong("Beta", "Ann", "Blue", 200000, "audio/mpeg", song(4000));
		long red = media.addSong("Red sky", "Bob", "Red", 200000, "audio/mpeg", song(5000));
		// Mix lists Red sky before Alpha, so its first row is not the first song by id.
		media.addPlaylist("Mix", red, alpha);
		// the phone's Wi-Fi address (the renderer fetches the song from it)
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName(StandIn.HOST));
		// setConnectionInfo makes the WifiManager report that address to the app.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
	}

	@After
	public void tearDown() throws Exception {
		// finishAll sits in try so StandIn is still closed if finishing throws; mStandIn stays
		// null when a test never opened the music tab.
		try {
			mHost.finishAll();
		} finally {
			if (mStandIn != null) {
				mStandIn.close();
			}
		}
	}

	@Test
	public void eachListShowsTheSongs() throws Exception {
		openMusicTab();
		// Counts follow setUp's data: albums Blue and Red, artists Ann and Bob, songs Alpha, Beta
		// and Red sky, playlist Mix.
		top(0);
		assertEquals(2, rows());	// albums
		Host.clickRow(decor(), 0);
		assertEquals(2, rows());	// Blue's songs
		top(1);
		assertEquals(2, rows());	// artists
		top(2);
		assertEquals(3, rows());	// all songs
		top(3);
		assertEquals(1, rows());	// playlists
		Host.clickRow(decor(), 0);
		assertEquals(2, rows());	// Mix
	}

	@Test
	public void searchNarrowsAList() throws Exception {
		openMusicTab();
		top(2);
		assertEquals(3, rows());
		((AudioAllListActivity) screen()).onSearchChange("bob");
		assertTrue(mHost.pumpUntil(() -> Host.rows(decor()).size() == 1, 3000));
		// a playlist's songs, after a search that matched nothing
		top(3);
		Host.clickRow(decor(), 0);
		AudioPlayListSongActivity songs = (AudioPlayListSongActivity) screen();
		// "zzz" matches nothing and shows the no-result text. The next "bob" must bring the list
		// view back with Mix's one match, Red sky.
		songs.onSearchChange("zzz");
		assertTrue(mHost.pumpUntil(() -> songs.findViewById(R.id.AudioisResultTextView).isShown(), 3000));
		songs.onSearchChange("bob");
		assertTrue(mHost.pumpUntil(() -> songs.findViewById(R.id.AudioListView01).isShown() && Host.rows(decor()).size() == 1, 3000));
	}

	@Test
	public void theAlbumsSearchBarShowsAndFiltersAsTyped() throws Exception {
		openMusicTab();
		top(0);
		assertEquals(2, rows());
		View bar = screen().findViewById(R.id.search_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		EditText field = (EditText) bar.findViewById(R.id.searchEditText);
		// "red" leaves only the Red album, "zzz" shows the no-result text, and the empty string
		// brings back both albums.
		field.setText("red");
		assertTrue(mHost.pumpUntil(() -> Host.rows(decor()).size() == 1, 3000));
		field.setText("zzz");
		assertTrue(mHost.pumpUntil(() -> screen().findViewById(R.id.AudioisResultTextView).isShown(), 3000));
		field.setText("");
		assertTrue(mHost.pumpUntil(() -> Host.rows(decor()).size() == 2, 3000));
	}

	@Test
	public void tappingASongSwitchesToNetAndTheReceiverFetchesIt() throws Exception {
		openMusicTab();
		playFirstOfAll();
		// After the tap StandIn answers "2B" for SLI, and 3000 fetched bytes is Alpha's file size,
		// so the first song was played.
		assertEquals("2B", mStandIn.query("SLI"));
		assertEquals(3000, renderer().getInt("bytes_fetched"));
	}

	@Test
	public void aPlaylistRowPlaysTheSongItNames() throws Exception {
		openMusicTab();
		top(3);
		assertEquals(1, rows());
		Host.clickRow(decor(), 0);
		assertEquals(2, rows());
		Host.clickRow(decor(), 0);	// member 1: Red sky, media 3
		// 5000 bytes is Red sky's file, so the first member played is the playlist's first entry.
		assertTrue(mHost.pumpUntil(() -> renderer().optInt("bytes_fetched") == 5000, 10000));
	}

	@Test
	public void thePlayerShowsTitleAndTime() throws Exception {
		openMusicTab();
		playFirstOfAll();
		// The elapsed time is polled until it leaves "0:00". The total then reads 3:20, which is
		// 200000 ms from setUp: 200 s is 3 minutes 20 seconds.
		assertTrue(mHost.pumpUntil(() -> !"0:00".equals(text(R.id.AudioPlayTextView04)), 5000));
		assertEquals("Alpha", text(R.id.AudioPlayMarqueeViewTitle));
		assertEquals("Ann", text(R.id.AudioPlayTextView01));
		assertEquals("3:20", text(R.id.AudioPlayTextView05));
	}

	@Test
	public void pausePlayAndStopReachTheReceiver() throws Exception {
		openMusicTab();
		playFirstOfAll();
		screen().findViewById(R.id.AudioPlayImageButtonPause).performClick();
		assertTrue(mHost.pumpUntil(() -> "PAUSED_PLAYBACK".equals(state()), 3000));
		screen().findViewById(R.id.AudioPlayImageButtonPlay).performClick();
		assertTrue(mHost.pumpUntil(() -> "PLAYING".equals(state()), 3000));
		// Finishing every activity must leave the renderer reporting STOPPED.
		mHost.finishAll();
		assertTrue(mHost.pumpUntil(() -> "STOPPED".equals(state()), 3000));
	}

	@Test
	public void aPlainRendererPlaysTheSameWayWithOnlyTheMusicTab() throws Exception {
		// Runs stubs/receiver.py with python3 in renderer-only mode. The script path is relative,
		// so it resolves against the working directory, and python3 must be on the PATH.
		Process renderer = new ProcessBuilder("python3", "stubs/receiver.py", "--host", StandIn.HOST, "--renderer-only")
				.inheritIO().start();
		try {
			View list = StartTest.machineList(mHost);
			// The renderer's row is found by "DUMMY-DMR" anywhere in the rows' text.
			assertTrue(mHost.pumpUntil(() -> Host.rows(list).toString().contains("DUMMY-DMR"), 10000));
			Host.clickRow(list, 0);
			assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof ApplicationActivity, 20000));
			ApplicationActivity tabs = (ApplicationActivity) mHost.top();
			// For this renderer tab 0 (music) must be enabled and tab 2 must not.
			assertTrue(tabs.getTabWidget().getChildTabViewAt(0).isEnabled());
			assertTrue(!tabs.getTabWidget().getChildTabViewAt(2).isEnabled());
			musicTab(tabs);
			top(2);
			assertEquals(3, rows());
			Host.clickRow(decor(), 0);
			assertTrue(mHost.pumpUntil(() -> renderer().optInt("bytes_fetched") == 3000, 10000));
		} finally {
			// destroy then waitFor in finally, so the process has ended before the next test even
			// when an assertion fails.
			renderer.destroy();
			renderer.waitFor();
		}
	}

	/** Starts the stand-in, picks it and opens the music tab. */
	private void openMusicTab() throws Exception {
		// StandIn starts here rather than in setUp, so the plain-renderer test runs without it.
		mStandIn = StandIn.start();
		musicTab(StartTest.openTabs(mHost));
	}

	private void musicTab(ApplicationActivity tabs) {
		// Tab 0 is the music tab. The poll waits until the innermost activity is MydroidActivity.
		tabs.getTabHost().setCurrentTab(0);
		assertTrue(mHost.pumpUntil(() -> screen() instanceof MydroidActivity, 5000));
	}

	/** Taps the first song of all songs and waits until the receiver has fetched it. */
	private void playFirstOfAll() throws Exception {
		top(2);
		assertEquals(3, rows());
		Host.clickRow(decor(), 0);
		assertTrue(mHost.pumpUntil(() -> screen() instanceof AudioPlayActivity
				&& "done".equals(renderer().optString("fetch")), 10000));
	}

	/** Goes back to the music tab's top list and taps its row (0 albums, 1 artists, 2 all, 3 playlists). */
	private void top(int row) {
		// moveToTop on the static group returns to the top list, and the 200 pump lets it show
		// before the click picks a row by index.
		MydroidGroupActivity.group.moveToTop();
		mHost.pump(200);
		Host.clickRow(decor(), row);
	}

	/** The number of rows the list screen shows once it has them. */
	private int rows() {
		// The poll's result is ignored: if no row appears, 0 is returned and the caller's
		// assertEquals reports the count.
		mHost.pumpUntil(() -> !Host.rows(decor()).isEmpty(), 5000);
		return Host.rows(decor()).size();
	}

	private Activity screen() {
		// The last activity in the chain is the innermost screen. An empty chain throws here,
		// while NetScreens.inner returns null.
		return mHost.chain().get(mHost.chain().size() - 1);
	}

	private View decor() {
		return screen().getWindow().getDecorView();
	}

	private String text(int id) {
		return ((TextView) screen().findViewById(id)).getText().toString();
	}

	private String state() {
		return renderer().optString("state");
	}

	/** The stand-in's renderer state (GET /state). */
	private static JSONObject renderer() {
		try {
			return StandIn.state().getJSONObject("renderer");
		} catch (Exception e) {
			// Any failure reading the state gives an empty object, so polls using optInt and
			// optString see 0 or "" and keep waiting.
			return new JSONObject();
		}
	}

	private static String song(int size) throws Exception {
		File file = File.createTempFile("song", ".mp3");
		file.deleteOnExit();
		// The file holds size zero bytes; its length is what bytes_fetched is compared with.
		Files.write(file.toPath(), new byte[size]);
		return file.getPath();
	}
}
