package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppSetting;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.host.Host;
import com.obmelio.obmelioRemote.host.StandIn;
import com.obmelio.obmelioRemote.view.widget.VolumeCtrlBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main tabs' jobs, reached from the launcher with the stand-in receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	private final Host mHost = new Host(false);
	private StandIn mStandIn;
	private ApplicationActivity mTabs;

	@Before
	public void setUp() throws Exception {
		mHost.prepare();
		mStandIn = StandIn.start();
		mTabs = StartTest.openTabs(mHost);
	}

	@After
	public void tearDown() throws Exception {
		mHost.finishAll();
		mStandIn.close();
	}

	@Test
	public void volumeBarKeysAndMuteChangeTheReceiver() throws Exception {
		mTabs.findViewById(R.id.handle).performClick();
		mHost.pump(1000);
		VolumeCtrlBar bar = (VolumeCtrlBar) mTabs.findViewById(R.id.ToneCtrlBarVol);
		// MVL's data is hexadecimal, so an answer "1A" parses to 26, and the bar's progress must
		// equal that number.
		int volume = Integer.parseInt(mStandIn.query("MVL"), 16);
		assertEquals(volume, bar.getProgress());

		// A full key press is a DOWN then an UP, and one press must raise MVL by exactly one step.
		mTabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		mTabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		mHost.pump(1500);
		assertEquals(volume + 1, Integer.parseInt(mStandIn.query("MVL"), 16));

		// drag the thumb to the bar's right end
		assertTrue(bar.getWidth() > 0);
		int thumb = mTabs.getResources().getDrawable(R.drawable.seekbar_thumb_vol).getIntrinsicWidth();
		// The thumb's centre is the track width less one thumb, scaled by progress/max in integer
		// arithmetic, plus half a thumb. With width 400, thumb 40 and progress 20 of 80: 360*20/80
		// = 90, plus 20, gives 110.
		float from = (bar.getWidth() - thumb) * bar.getProgress() / bar.getMax() + thumb / 2f;
		float y = bar.getHeight() / 2f;
		ControlTabTest.touch(bar, MotionEvent.ACTION_DOWN, from, y);
		// A single MOVE jumps to the right edge, unlike the five-step drag in ControlTabTest.
		ControlTabTest.touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth(), y);
		ControlTabTest.touch(bar, MotionEvent.ACTION_UP, bar.getWidth(), y);
		mHost.pump(2000);
		// The receiver's MVL must equal the bar's max, so the bar's full range maps one to one
		// onto volume steps.
		assertEquals(bar.getMax(), Integer.parseInt(mStandIn.query("MVL"), 16));
		assertEquals(bar.getMax(), bar.getProgress());

		mTabs.findViewById(R.id.ImageButtonMute).performClick();
		mHost.pump(500);
		assertEquals("01", mStandIn.query("AMT"));
	}

	@Test
	public void theOptionsMenuOpensWhatItsEntriesName() throws Exception {
		// clickMenuItem fires the tabs' menu handler. Each screen it opens is finished so the next
		// item is clicked from the tabs again.
		shadowOf((Activity) mTabs).clickMenuItem(R.id.menu_setting);
		assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof ApplicationPreferenceActivity, 2000));
		mHost.top().finish();
		shadowOf((Activity) mTabs).clickMenuItem(R.id.menu_device_setting);
		assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof MenuDeviceActivity, 2000));
		mHost.top().finish();
		shadowOf((Activity) mTabs).clickMenuItem(R.id.menu_device_select);
		assertTrue(mHost.pumpUntil(() -> mHost.dialog() != null
				&& mHost.dialog().findViewById(R.id.ListView_Machines) != null
				&& Host.rows(mHost.dialog().getWindow().getDecorView()).size() == 1, 20000));
	}

	@Test
	public void settingsSaveAutoConnectAndDemoModeRestartsTheApp() throws Exception {
		shadowOf((Activity) mTabs).clickMenuItem(R.id.menu_setting);
		assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof ApplicationPreferenceActivity, 2000));
		PreferenceActivity settings = (PreferenceActivity) mHost.top();
		click(settings, R.string.pref_key_is_auto_connect);
		// Auto connect is saved on the click itself, before the settings screen closes.
		assertTrue(AppSetting.isAutoConnect());
		click(settings, R.string.pref_key_demo_mode);
		settings.finish();
		// After demo mode is toggled, closing settings must pass through FacadeActivity with the
		// demo extra set, and the tabs must return in demo mode.
		assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof FacadeActivity, 2000));
		assertTrue(mHost.top().getIntent().getBooleanExtra(FacadeActivity.EXTRA_IS_DEMOMODE_ENABLED, false));
		assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof ApplicationActivity, 20000));
		assertTrue(AppUtility.getApp().isDemoMode());
	}

	@Test
	public void backAtTheMusicTabsRootAsksToQuitAndOkEndsTheApp() throws Exception {
		// Tab 0 is the music tab, whose root asks to quit on Back.
		mTabs.getTabHost().setCurrentTab(0);
		mHost.pump(500);
		back();
		TextView title = (TextView) mHost.dialog().findViewById(R.id.title);
		assertEquals(mTabs.getString(R.string.ui_dlg_title_is_finish), title.getText().toString());
		// Cancel keeps the tabs on top. A second Back followed by OK must leave no top activity at
		// all.
		Host.button(mHost.dialog().getWindow().getDecorView(), mTabs.getString(R.string.ui_button_cancel)).performClick();
		mHost.pump(500);
		assertEquals(mTabs, mHost.top());
		back();
		Host.button(mHost.dialog().getWindow().getDecorView(), mTabs.getString(R.string.ui_button_ok)).performClick();
		assertTrue(mHost.pumpUntil(() -> mHost.top() == null, 2000));
	}

	private void back() {
		mTabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mTabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		mHost.pump(500);
	}

	/** Clicks a settings row as the user does. */
	private void click(PreferenceActivity settings, int keyId) {
		mHost.pump(200);
		Preference preference = settings.findPreference(settings.getString(keyId));
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The check uses ==, so the row is matched by identity with the Preference for that
			// key. It is clicked through the list as a user's tap would be.
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
	}
}
