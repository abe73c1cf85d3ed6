package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.SelectorIcon;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.upnp.UPnPManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing selectors, zones and net services of the connected (demo) machine (issue 13), until the device
 * menu joins the build.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuDeviceItemActivityTest {

	private MenuDeviceItemActivity mScreen;

	@Before
	public void setUp() {
		MachineListItem demo = ObmelioRemoteFacade.getDemoMachine();
		ObmelioRemoteFacade.entryMachineInfo(demo.getMachineInfo());
		((App) RuntimeEnvironment.getApplication()).saveConnecionInfo(demo, UPnPManager.getRenderer());
	}

	@Test
	public void selectorEditsAreSavedOnOkAndNotOnCancel() {
		ListView list = open(MenuDeviceItemActivity.TYPE_SELECTOR);
		rename(list, 0, "Blu-ray");
		row(list, 0).findViewById(R.id.ImageView_Icon).performClick();
		GridView icons = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.GridView_Icons);
		int game = SelectorIcon.GAME1.ordinal();
		icons.performItemClick(icons.getAdapter().getView(game, null, icons), game, game);
		row(list, 1).findViewById(R.id.CheckBox_IsEnabled).performClick();
		row(list, 2).findViewById(R.id.ImageButton_Up).performClick();
		mScreen.findViewById(R.id.Button_OK).performClick();

		assertEquals(mScreen.getString(R.string.ui_toast_msg_commit), ShadowToast.getTextOfLatestToast());
		SelectorEntity[] shown = ObmelioRemoteFacade.getSelectors("", 1, true);
		assertEquals("Blu-ray", shown[0].getName());
		assertEquals(R.drawable.ic_selector_game1, shown[0].getIcoId());
		assertEquals("GAME", shown[1].getName());
		assertEquals("PC", shown[2].getName());

		list = open(MenuDeviceItemActivity.TYPE_SELECTOR);
		rename(list, 0, "Not saved");
		mScreen.findViewById(R.id.Button_Cancel).performClick();
		assertEquals("Blu-ray", ObmelioRemoteFacade.getSelectors("", 1, true)[0].getName());
	}

	@Test
	public void zoneEditsAreSaved() {
		ListView list = open(MenuDeviceItemActivity.TYPE_ZONE);
		rename(list, 1, "Patio");
		row(list, 1).findViewById(R.id.ImageButton_Up).performClick();
		row(list, 1).findViewById(R.id.CheckBox_IsEnabled).performClick();
		mScreen.findViewById(R.id.Button_OK).performClick();

		ZoneEntity[] shown = ObmelioRemoteFacade.getZones(true);
		assertEquals(1, shown.length);
		assertEquals("Patio", shown[0].getName());
	}

	@Test
	public void netServicesAreReorderedAndHiddenButNotRenamed() {
		ListView list = open(MenuDeviceItemActivity.TYPE_NET_SERVICE);
		assertFalse(row(list, 0).findViewById(R.id.TextView_Name).isClickable());
		row(list, 1).findViewById(R.id.ImageButton_Up).performClick();
		row(list, 1).findViewById(R.id.CheckBox_IsEnabled).performClick();
		mScreen.findViewById(R.id.Button_OK).performClick();

		NetServiceEntity[] services = ObmelioRemoteFacade.getNetServices();
		assertEquals("My Favorites", services[0].getName());
		assertEquals("Music Server", services[1].getName());
		assertFalse(services[1].isVisible());
	}

	@Test
	public void okWithoutChangesSavesNothing() {
		open(MenuDeviceItemActivity.TYPE_ZONE);
		mScreen.findViewById(R.id.Button_OK).performClick();
		assertEquals(mScreen.getString(R.string.ui_toast_msg_non_update), ShadowToast.getTextOfLatestToast());
	}

	private ListView open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuDeviceItemActivity.class)
				.putExtra("SETTING_TYPE", type);
		mScreen = Robolectric.buildActivity(MenuDeviceItemActivity.class, intent).setup().get();
		return mScreen.getListView();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void rename(ListView list, int position, String name) {
		row(list, position).findViewById(R.id.TextView_Name).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.EditText_Name)).setText(name);
		dialog.findViewById(R.id.positiveButton).performClick();
	}
}
