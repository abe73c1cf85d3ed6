/*
 * Tests how the facade stores a machine in the app's database, using the demo machine. connect
 * stores the machine's description and then makes it App's connected machine, and the facade calls
 * read from it. The tests check that connecting again keeps the user's edits to selectors, the
 * chosen zone and net services. They also check that net services are replaced when the reported
 * list differs.
 */
package com.obmelio.obmelioRemote.bizFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.upnp.UPnPManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's database through the facade, with the demo machine's description (res/xml/dev_info.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class ObmelioRemoteFacadeTest {

	/** Stores the machine as SelectMachineThread does and makes it the connected one as App does. */
	private static void connect(MachineListItem item) {
		// The description is stored before saveConnecionInfo makes the machine the connected one.
		ObmelioRemoteFacade.entryMachineInfo(item.getMachineInfo());
		((App) RuntimeEnvironment.getApplication()).saveConnecionInfo(item, UPnPManager.getRenderer());
	}

	@Test
	public void storesTheDescriptionAndKeepsSelectorEdits() {
		MachineListItem demo = ObmelioRemoteFacade.getDemoMachine();
		connect(demo);

		assertEquals("Main", ObmelioRemoteFacade.getZones(true)[0].getName());
		assertFalse(ObmelioRemoteFacade.isZoneMainOnly());
		assertEquals(5, ObmelioRemoteFacade.getNetServices().length);
		// A null filter lists all 9 selectors.
		assertEquals(9, ObmelioRemoteFacade.getSelectors(null, false).length);
		// BD/DVD is for the main zone only
		assertEquals(8, ObmelioRemoteFacade.getSelectors("", 2, true).length);

		// This is the first selector with id "2B" for zone 1.
		SelectorEntity net = ObmelioRemoteFacade.getSelectors("2B", 1, false)[0];
		net.setName("Network");
		net.setIsVisible(false);
		// updateSelectors answers with the number of selectors it changed, here 1.
		assertEquals(1, ObmelioRemoteFacade.updateSelectors(new SelectorEntity[] { net }));
		ObmelioRemoteFacade.updateSelectedZone(2);

		// Connecting again stores the known machine again; each facade call opens the database anew.
		connect(ObmelioRemoteFacade.getDemoMachine());
		// After connecting again, the stored name and hidden flag are kept rather than overwritten
		// by the description.
		SelectorEntity stored = ObmelioRemoteFacade.getSelectors("2B", false)[0];
		assertEquals("Network", stored.getName());
		assertFalse(stored.isVisible());
		// Zone 1 now lists 8 of the 9 selectors, because the hidden Network selector is left out.
		assertEquals(8, ObmelioRemoteFacade.getSelectors("", 1, true).length);
		assertEquals(2, ObmelioRemoteFacade.getLatestZoneId());
	}

	@Test
	public void replacesNetServicesOnlyWhenTheReceiverReportsOthers() {
		MachineListItem demo = ObmelioRemoteFacade.getDemoMachine();
		connect(demo);
		NetServiceEntity[] services = ObmelioRemoteFacade.getNetServices();
		services[0].setIsVisible(false);
		ObmelioRemoteFacade.updateNetServices(services);

		connect(ObmelioRemoteFacade.getDemoMachine());
		assertFalse(ObmelioRemoteFacade.getNetServices()[0].isVisible());

		MachineChainEntity info = demo.getMachineInfo();
		// Keeps only the first 3 of the 5 net services.
		NetServiceEntity[] fewer = Arrays.copyOf(info.getNetServices(), 3);
		// The new entity has the same machine, selectors, zones and control info, but only the 3
		// net services.
		connect(new MachineListItem(true, demo.getDeviceProxy(), new MachineChainEntity(info.getMachine(), info.getSelectors(), info.getZones(), fewer, info.getControlInfo(), true)));
		services = ObmelioRemoteFacade.getNetServices();
		assertEquals(3, services.length);
		// Since the list changed, the services are stored anew, and the earlier hidden flag on the
		// first one does not carry over.
		assertTrue(services[0].isVisible());
	}
}
