/*
 * Walks the USB screen from the launcher with StandIn running. It opens the USB(Front) input, goes
 * to the top list, picks the rear USB entry, opens Music and plays "01 Sunrise". It then checks
 * the info dialog, the search filter and the way back to the top list. Each step waits on the
 * screen's rows or StandIn's net part, so later clicks run only once the list they need is shown.
 */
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
 * The USB screen's job, from the launcher with the stand-in receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbMusicTest {

	private final Host mHost = new Host(false);
	private StandIn mStandIn;

	@Before
	public void setUp() throws Exception {
		mHost.prepare();
		mStandIn = StandIn.start();
	}

	@After
	public void tearDown() throws Exception {
		mHost.finishAll();
		mStandIn.close();
	}

	@Test
	public void rearUsbFolderTrackAndItsInformation() throws Exception {
		UsbActivity2012 screen = NetScreens.open(mHost, "USB(Front)", UsbActivity2012.class);
		// MusicTop returns to the top list, where the rear entry is found by its
		// ui_usb_list_top_usb2 string.
		screen.findViewById(R.id.MusicPlayImageButtonMusicTop).performClick();
		NetScreens.clickRow(mHost, screen, screen.getString(R.string.ui_usb_list_top_usb2));
		// The wait holds the next click until StandIn's net service reads "F1".
		assertTrue(mHost.pumpUntil(() -> "F1".equals(NetScreens.part("net").optString("service")), 20000));
		NetScreens.clickRow(mHost, screen, "Music");
		NetScreens.clickRow(mHost, screen, "01 Sunrise");
		assertTrue(mHost.pumpUntil(() -> screen.findViewById(R.id.MusicPlayLinearLayoutPlayer).getVisibility() == View.VISIBLE
				&& "Rear Memory".equals(text(screen.getWindow().getDecorView(), R.id.MusicPlayTextViewAlbum)), 20000));

		screen.findViewById(R.id.MusicPlayImageButtonInfo).performClick();
		assertTrue(mHost.pumpUntil(() -> mHost.dialog() != null
				&& mHost.dialog().findViewById(R.id.TextViewTitle) != null, 5000));
		View info = mHost.dialog().getWindow().getDecorView();
		assertEquals("01 Sunrise", text(info, R.id.TextViewTitle));
		assertEquals("Beta Quartet", text(info, R.id.TextViewArtist));
		assertEquals(screen.getString(R.string.ui_info_usb_rear), text(info, R.id.TextViewUsb));

		// Back to the track list, a tap on the search bar and a query, then Back to the top list.
		mHost.dialog().dismiss();
		View root = screen.getWindow().getDecorView();
		screen.findViewById(R.id.MusicPlayImageButtonBack).performClick();
		EditText field = (EditText) screen.findViewById(R.id.searchEditText);
		assertTrue(mHost.pumpUntil(() -> field.isShown() && NetScreens.row(root, "01 Sunrise") >= 0, 20000));
		// The field is tapped at (1, 1) before typing, as a user would focus it; "sunrise" then
		// leaves 4 rows.
		ControlTabTest.tap(field, 1, 1);
		field.setText("sunrise");
		assertTrue(mHost.pumpUntil(() -> Host.rows(root).size() == 4, 5000));
		screen.findViewById(R.id.MusicPlayImageButtonBack).performClick();
		// The second Back leaves the tracks for the folder list, with Music as row 0.
		assertTrue(mHost.pumpUntil(() -> NetScreens.row(root, "Music") == 0, 20000));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
