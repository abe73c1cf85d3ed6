package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.commonLib.android.sqlite.IDbHelper;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.host.Host;
import com.obmelio.obmelioRemote.host.StandIn;
import com.obmelio.obmelioRemote.model.SelectorIcon;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The device settings' jobs, from the launcher with the stand-in receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuDeviceTest {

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
	public void theMachineIsRenamedAndAnEmptyNameShowsTheModel() throws Exception {
		renameMachine("Living Room");
		App app = AppUtility.getApp();
		assertEquals("Living Room", app.getMachine().getMachineName());
		// The saved row is found by the machine's MAC address, and the database is closed in
		// finally even when the assert fails.
		IDbHelper db = app.getDbSetting().open();
		try {
			MachineEntity[] rows = db.select(MachineEntity.class, app.getString(R.string.sql_select_machine_info),
					app.getMachine().getMacAddr());
			assertEquals("Living Room", rows[0].getMachineName());
		} finally {
			db.close();
		}
		assertEquals("Living Room", infoModelName());

		// With an empty name the info dialog falls back to the model name R-1000 that the machine
		// name screen also showed.
		renameMachine("");
		assertEquals("R-1000", infoModelName());
	}

	@Test
	public void selectorEditsReachTheControlTabAfterOkOnly() throws Exception {
		ListView list = openItems(R.string.ui_menu_sub_edit_selector);
		// Row 0 is renamed and given an icon, row 1 is unticked and row 2 is moved up. None of it
		// may reach the control tab before OK.
		rename(list, 0, "Blu-ray");
		row(list, 0).findViewById(R.id.ImageView_Icon).performClick();
		GridView icons = (GridView) mHost.dialog().findViewById(R.id.GridView_Icons);
		int game = SelectorIcon.GAME1.ordinal();
		// The icon is clicked at the grid position equal to GAME1's ordinal.
		icons.performItemClick(icons.getAdapter().getView(game, null, icons), game, game);
		row(list, 1).findViewById(R.id.CheckBox_IsEnabled).performClick();
		row(list, 2).findViewById(R.id.ImageButton_Up).performClick();
		close(R.id.Button_OK);

		List<String> selectors = controlList(R.id.ButtonSelector);
		// Row 2 moved up becomes second, and the unticked row drops out, so the list reads
		// Blu-ray, GAME, PC and has no CBL/SAT.
		assertEquals(Arrays.asList("Blu-ray", "GAME", "PC"), selectors.subList(0, 3));
		assertFalse(selectors.contains("CBL/SAT"));
		// The selector looked up by code "10" is the renamed one, and its icon must now be GAME1's
		// drawable.
		assertEquals(R.drawable.ic_selector_game1, ObmelioRemoteFacade.getSelectors("10", false)[0].getIcoId());

		list = openItems(R.string.ui_menu_sub_edit_selector);
		rename(list, 0, "Not saved");
		// Cancel discards the rename, so the first selector stays Blu-ray.
		close(R.id.Button_Cancel);
		assertEquals("Blu-ray", controlList(R.id.ButtonSelector).get(0));
	}

	@Test
	public void zoneEditsReachTheControlTab() throws Exception {
		ListView list = openItems(R.string.ui_menu_sub_edit_zone);
		rename(list, 1, "Patio");
		row(list, 2).findViewById(R.id.CheckBox_IsEnabled).performClick();
		row(list, 3).findViewById(R.id.ImageButton_Up).performClick();
		close(R.id.Button_OK);
		// Row 2 is hidden and row 3 moved up follows the renamed row 1, giving Main, Patio, Zone4.
		assertEquals(Arrays.asList("Main", "Patio", "Zone4"), controlList(R.id.ButtonZone));
	}

	@Test
	public void netServiceOrderAndVisibilityAreSaved() throws Exception {
		ListView list = openItems(R.string.ui_menu_sub_edit_netsvc);
		// Row 0's name must not be clickable on the net service list.
		assertFalse(row(list, 0).findViewById(R.id.TextView_Name).isClickable());
		row(list, 1).findViewById(R.id.ImageButton_Up).performClick();
		// After Up, position 1 holds the former first row, so this click hides that service. Web
		// Radio ends first and Music Server second, hidden.
		row(list, 1).findViewById(R.id.CheckBox_IsEnabled).performClick();
		close(R.id.Button_OK);
		NetServiceEntity[] services = ObmelioRemoteFacade.getNetServices();
		assertEquals("Web Radio", services[0].getName());
		assertEquals("Music Server", services[1].getName());
		assertFalse(services[1].isVisible());
	}

	@Test
	public void initializeSendsInt01AfterItsConfirmation() throws Exception {
		clickMenuRow(R.string.ui_menu_sub_edit_initialize);
		assertEquals(0, StandIn.state().getInt("initialized"));
		mHost.dialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(mHost.pumpUntil(() -> stateInt("initialized") == 1, 3000));
	}

	@Test
	public void theFirmwareUpdateRowsSendTheirCommand() throws Exception {
		update(R.string.ui_menu_sub_edit_usb_update, "USB");
		// clickMenuRow always starts from the tabs' options menu, so the screens left by the first
		// update are finished first.
		leaveMenus();
		update(R.string.ui_menu_sub_edit_net_update, "NET");
	}

	@Test
	public void wifiAndNetworkSetupOpenTheReceiversPageWithTheLanguage() throws Exception {
		Locale locale = Locale.getDefault();
		// A Japanese default locale must give lang=jp in the URL. The old locale is restored in
		// finally so later tests are unaffected.
		Locale.setDefault(Locale.JAPANESE);
		try {
			assertEquals("http://127.0.0.1/wifi_setup.cgi?lang=jp", setupPage(R.string.ui_menu_sub_edit_wifisetup));
			mHost.top().findViewById(R.id.WifiSetupBackButton).performClick();
			assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof MenuDeviceActivity, 2000));
			leaveMenus();
			assertEquals("http://127.0.0.1/network.cgi?lang=jp", setupPage(R.string.ui_menu_sub_edit_netsetup));
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** Opens the device settings from the options menu and clicks the row of the given text. */
	private void clickMenuRow(int stringId) {
		shadowOf((Activity) mTabs).clickMenuItem(R.id.menu_device_setting);
		assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof MenuDeviceActivity, 2000));
		ListView list = ((MenuDeviceActivity) mHost.top()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getItem is compared to the boxed string id, so the menu adapter holds resource ids.
			// A missing row fails with that row's text.
			if (list.getAdapter().getItem(i).equals(stringId)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				mHost.pump(300);
				return;
			}
		}
		throw new AssertionError("no row " + mTabs.getString(stringId));
	}

	private ListView openItems(int stringId) {
		clickMenuRow(stringId);
		assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof MenuDeviceItemActivity, 2000));
		return ((MenuDeviceItemActivity) mHost.top()).getListView();
	}

	private static View row(ListView list, int position) {
		// getView with a null convertView builds a new row view on each call, so it always
		// reflects the adapter's current order.
		return list.getAdapter().getView(position, null, list);
	}

	private void rename(ListView list, int position, String name) {
		row(list, position).findViewById(R.id.TextView_Name).performClick();
		// The rename dialog is taken as the current dialog right after the click, with no pumping
		// in between.
		Dialog dialog = mHost.dialog();
		((EditText) dialog.findViewById(R.id.EditText_Name)).setText(name);
		dialog.findViewById(R.id.positiveButton).performClick();
	}

	/** Clicks OK or Cancel of the edit screen and leaves the menu. */
	private void close(int buttonId) {
		mHost.top().findViewById(buttonId).performClick();
		assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof MenuDeviceActivity, 2000));
		leaveMenus();
	}

	/** Finishes the screens above the main tabs. */
	private void leaveMenus() {
		// One activity is finished per pass, with 100 ms of pumping, until the tabs are on top
		// again.
		while (mHost.top() != mTabs) {
			mHost.top().finish();
			mHost.pump(100);
		}
	}

	private ControlActivity control() {
		// Tab 2 is the control tab, and its ControlActivity is the last entry in the chain.
		mTabs.getTabHost().setCurrentTab(2);
		mHost.pump(500);
		List<Activity> chain = mHost.chain();
		return (ControlActivity) chain.get(chain.size() - 1);
	}

	/** The rows of the control tab's zone or selector list. */
	private List<String> controlList(int buttonId) {
		control().findViewById(buttonId).performClick();
		mHost.pump(500);
		Dialog dialog = mHost.dialog();
		List<String> rows = Host.rows(dialog.getWindow().getDecorView());
		// The dialog is dismissed after its rows are read, so the next lookup finds a fresh one.
		dialog.dismiss();
		return rows;
	}

	private void renameMachine(String name) {
		clickMenuRow(R.string.ui_menu_sub_edit_machine_name);
		assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof MenuMachineNameActivity, 2000));
		List<String> texts = Host.texts(mHost.top().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.toString().contains("R-1000") && texts.toString().contains(StandIn.HOST));
		((EditText) mHost.top().findViewById(R.id.EditText_Machine)).setText(name);
		close(R.id.Button_OK);
	}

	/** The model name the control tab's info dialog shows. */
	private String infoModelName() {
		control().findViewById(R.id.ImageButtonInfo).performClick();
		mHost.pump(500);
		Dialog dialog = mHost.dialog();
		String name = ((TextView) dialog.findViewById(R.id.TextViewModelName)).getText().toString();
		dialog.dismiss();
		return name;
	}

	private void update(int stringId, String command) throws Exception {
		clickMenuRow(stringId);
		assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof MenuDeviceUpdateActivity, 2000));
		TextView version = (TextView) mHost.top().findViewById(R.id.TextView_Frmare_Version);
		assertTrue(version.getText().toString().endsWith(":1.000-0000-000-0000"));
		mHost.top().findViewById(R.id.Button_UPDATE).performClick();
		mHost.dialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(mHost.pumpUntil(() -> command.equals(stateString("update")), 3000));
		assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof MenuDeviceActivity, 2000));
	}

	/** The URL the setup screen's WebView loads. */
	private String setupPage(int stringId) {
		clickMenuRow(stringId);
		assertTrue(mHost.pumpUntil(() -> mHost.top() instanceof WifiSetupActivity, 2000));
		WebView web = (WebView) mHost.top().findViewById(R.id.webview);
		// The shadow reports the URL the WebView last loaded.
		return shadowOf(web).getLastLoadedUrl();
	}

	private static int stateInt(String key) {
		// Checked exceptions from state() are rethrown unchecked, which lets these helpers be
		// called inside the pumpUntil lambdas above.
		try {
			return StandIn.state().getInt(key);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String stateString(String key) {
		try {
			return StandIn.state().getString(key);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
