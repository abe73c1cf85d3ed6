package com.obmelio.obmelioRemote.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.SelectorIcon;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.view.dialog.EditNameDialog;
import com.obmelio.obmelioRemote.view.dialog.IconSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Editing the selector rows of the device settings (issue 13), until MenuDeviceItemActivity joins the build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MenuDeviceItemArrayAdapterTest {

	@Test
	public void aRowIsRenamedGivenAnIconHiddenAndMovedDown() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		SelectorEntity bd = new SelectorEntity("0009B0ABCDEF", "10", "BD/DVD", 0x10, 0, true, 15);
		SelectorEntity cbl = new SelectorEntity("0009B0ABCDEF", "01", "CBL/SAT", 0x01, 1, true, 15);
		SelectorEntity[] items = { bd, cbl };
		MenuDeviceItemArrayAdapter adapter = new MenuDeviceItemArrayAdapter(0, new IconSelectDialog(activity),
				new EditNameDialog(activity, "Edit"), items);

		View row = adapter.getView(0, null, parent);
		assertFalse(row.findViewById(R.id.ImageButton_Up).isEnabled());
		row.findViewById(R.id.TextView_Name).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.EditText_Name);
		assertEquals("BD/DVD", name.getText().toString());
		name.setText("Blu-ray");
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("Blu-ray", bd.getName());

		row.findViewById(R.id.ImageView_Icon).performClick();
		GridView icons = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.GridView_Icons);
		int game = SelectorIcon.GAME1.ordinal();
		icons.performItemClick(icons.getAdapter().getView(game, null, icons), game, game);
		assertEquals(R.drawable.ic_selector_game1, bd.getIcoId());

		adapter.getView(1, null, parent).findViewById(R.id.CheckBox_IsEnabled).performClick();
		assertFalse(cbl.isVisible());

		row.findViewById(R.id.ImageButton_Down).performClick();
		assertSame(cbl, items[0]);
		assertSame(bd, items[1]);
		assertEquals(0, cbl.getSeq());
		assertEquals(1, bd.getSeq());
		assertTrue(bd.isChanged() && cbl.isChanged());
	}
}
