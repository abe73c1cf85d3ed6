package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.obmelio.commonLib.android.sqlite.IDbHelper;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.upnp.UPnPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Renaming the connected machine (issue 13), until the device menu joins the build.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuMachineNameActivityTest {

	@Test
	public void okStoresTheNewName() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		MachineListItem demo = ObmelioRemoteFacade.getDemoMachine();
		ObmelioRemoteFacade.entryMachineInfo(demo.getMachineInfo());
		app.saveConnecionInfo(demo, UPnPManager.getRenderer());
		MachineEntity machine = app.getMachine();

		MenuMachineNameActivity screen = Robolectric.buildActivity(MenuMachineNameActivity.class).setup().get();
		String model = ((TextView) screen.findViewById(R.id.TextView_Model)).getText().toString();
		assertTrue(model, model.endsWith(":" + machine.getModelNm()));
		((EditText) screen.findViewById(R.id.EditText_Machine)).setText("Living Room");
		screen.findViewById(R.id.Button_OK).performClick();

		assertTrue(screen.isFinishing());
		assertEquals("Living Room", machine.getMachineName());
		IDbHelper db = app.getDbSetting().open();
		try {
			MachineEntity[] rows = db.select(MachineEntity.class, app.getString(R.string.sql_select_machine_info),
					machine.getMacAddr());
			assertEquals("Living Room", rows[0].getMachineName());
		} finally {
			db.close();
		}
	}
}
