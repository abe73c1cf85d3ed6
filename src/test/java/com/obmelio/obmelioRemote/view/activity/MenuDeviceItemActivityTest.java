package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.upnp.UPnPManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The edit screen of selectors, zones and net services: OK with nothing changed saves nothing.
 * The edits themselves are in MenuDeviceTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuDeviceItemActivityTest {

	private MenuDeviceItemActivity mScreen;

	@Before
	public void setUp() {
		// The demo machine is entered and saved as the connection, with the current UPnP renderer,
		// before any screen opens.
		MachineListItem demo = ObmelioRemoteFacade.getDemoMachine();
		ObmelioRemoteFacade.entryMachineInfo(demo.getMachineInfo());
		((App) RuntimeEnvironment.getApplication()).saveConnecionInfo(demo, UPnPManager.getRenderer());
	}

	@Test
	public void okWithoutChangesSavesNothing() {
		open(MenuDeviceItemActivity.TYPE_ZONE);
		mScreen.findViewById(R.id.Button_OK).performClick();
		// ShadowToast reports the text of the last toast shown.
		assertEquals(mScreen.getString(R.string.ui_toast_msg_non_update), ShadowToast.getTextOfLatestToast());
	}

	private void open(int type) {
		// SETTING_TYPE picks which list the screen edits, and setup() runs the activity through
		// create, start and resume.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuDeviceItemActivity.class)
				.putExtra("SETTING_TYPE", type);
		mScreen = Robolectric.buildActivity(MenuDeviceItemActivity.class, intent).setup().get();
	}
}
