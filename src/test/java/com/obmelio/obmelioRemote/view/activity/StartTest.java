/*
 * Checks the app's start as a user meets it. Launching shows a machine-list dialog, and picking a
 * row opens ApplicationActivity's tabs. The Demo button opens the tabs with no receiver, and an
 * empty list offers to search again. machineList and openTabs are static, so the other tests reuse
 * them as their way in; openTabs builds on machineList. Tests that need a receiver run StandIn in
 * try-with-resources, so it closes even when an assertion fails.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.obmelio.commonLib.android.PreferenceUtility;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppSetting;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.host.Host;
import com.obmelio.obmelioRemote.host.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The start's jobs, from the launcher as a user meets them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Host mHost = new Host(false);
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mHost.prepare();
		mApp = RuntimeEnvironment.getApplication();
	}

	/** Launches the app and waits for the machine list. */
	static View machineList(Host host) throws Exception {
		host.launch();
		assertTrue(host.pumpUntil(() -> host.dialog() != null
				&& host.dialog().findViewById(R.id.ListView_Machines) != null, 20000));
		// The dialog's decor view is returned so callers can read its rows and find its buttons.
		return host.dialog().getWindow().getDecorView();
	}

	/** From the launcher: picks the stand-in and waits for the main tabs. */
	static ApplicationActivity openTabs(Host host) throws Exception {
		View list = machineList(host);
		// Row 0 is taken, which is StandIn when it is the only receiver listed.
		Host.clickRow(list, 0);
		assertTrue(host.pumpUntil(() -> host.top() instanceof ApplicationActivity, 20000));
		return (ApplicationActivity) host.top();
	}

	@Test
	public void theStandInIsListed() throws Exception {
		try (StandIn standIn = StandIn.start()) {
			List<String> rows = Host.rows(machineList(mHost));
			assertEquals(1, rows.size());
			// The row must hold both R-1000 and StandIn's host address; the row text is the
			// failure message.
			assertTrue(rows.get(0), rows.get(0).contains("R-1000") && rows.get(0).contains(StandIn.HOST));
		}
	}

	@Test
	public void pickingConnectsStoresTheReceiverAndOpensTheTabs() throws Exception {
		try (StandIn standIn = StandIn.start()) {
			ApplicationActivity tabs = openTabs(mHost);
			// Colons are stripped and letters upper-cased, so the stored MAC matches in either
			// spelling.
			assertEquals("0009B0ABCDEF", AppSetting.getMacAddr(false).replace(":", "").toUpperCase());
			assertEquals(3, tabs.getTabWidget().getTabCount());
			// Connecting leaves tab 2 of the three current.
			assertEquals(2, tabs.getTabHost().getCurrentTab());
		}
	}

	@Test
	public void aSecondStartWithAutoConnectSkipsTheList() throws Exception {
		try (StandIn standIn = StandIn.start()) {
			openTabs(mHost);
			mHost.finishAll();
			PreferenceUtility.setBool(mApp, mApp.getString(R.string.pref_key_is_auto_connect), true);
			// Dialogs shown before the second launch are counted so only later ones are checked,
			// and none of those may hold the machine list.
			int shown = ShadowDialog.getShownDialogs().size();
			mHost.launch();
			assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof ApplicationActivity, 20000));
			List<Dialog> dialogs = ShadowDialog.getShownDialogs();
			for (Dialog d : dialogs.subList(shown, dialogs.size())) {
				assertNull(d.findViewById(R.id.ListView_Machines));
			}
		}
	}

	@Test
	public void demoOpensTheTabsWithNoReceiver() throws Exception {
		View list = machineList(mHost);
		Host.button(list, mApp.getString(R.string.ui_button_demo)).performClick();
		assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof ApplicationActivity, 20000));
		assertTrue(AppUtility.getApp().isDemoMode());
	}

	@Test
	public void withNoReceiverTheListOffersToSearchAgain() throws Exception {
		View list = machineList(mHost);
		// No StandIn runs in this test, so the list is empty.
		assertEquals(0, Host.rows(list).size());
		final Dialog first = mHost.dialog();
		Host.button(list, mApp.getString(R.string.ui_button_reexplore)).performClick();
		// Re-explore must bring a new dialog, compared by identity with the first, that again
		// holds the machine list.
		assertTrue(mHost.pumpUntil(() -> mHost.dialog() != null && mHost.dialog() != first, 20000));
		assertNotNull(mHost.dialog().findViewById(R.id.ListView_Machines));
	}
}
