package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.host.Host;
import com.obmelio.obmelioRemote.host.StandIn;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Ways into the net, USB and CD screens as a user takes them, and the stand-in's state.
 */
final class NetScreens {

	private NetScreens() {
	}

	/** From the launcher: picks the input in the control tab's selector list, presses its play key, waits for its screen. */
	static <T extends Activity> T open(Host host, String input, Class<T> screen) throws Exception {
		StartTest.openTabs(host);
		ControlActivity control = (ControlActivity) ControlTabTest.front(host, ControlActivity.class);
		ControlTabTest.pickInput(host, control, input);
		View play = control.findViewById(R.id.ImageButtonSelectorOption);
		assertTrue(host.pumpUntil(() -> play.getVisibility() == View.VISIBLE, 5000));
		play.performClick();
		assertTrue(host.pumpUntil(() -> screen.isInstance(inner(host)), 20000));
		return screen.cast(inner(host));
	}

	/** The innermost activity (the screen inside the tabs and the group). */
	static Activity inner(Host host) {
		List<Activity> chain = host.chain();
		return chain.isEmpty() ? null : chain.get(chain.size() - 1);
	}

	/** The index of the first row of the view's list that has the text as one of its texts, or -1. */
	static int row(View root, String text) {
		List<String> rows = Host.rows(root);
		for (int i = 0; i < rows.size(); i++) {
			if (Arrays.asList(rows.get(i).split(" \\| ")).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Clicks the screen's list row that shows the text, once it shows. */
	static void clickRow(Host host, Activity screen, String text) {
		View root = screen.getWindow().getDecorView();
		assertTrue(text, host.pumpUntil(() -> row(root, text) >= 0, 20000));
		Host.clickRow(root, row(root, text));
	}

	/** The stand-in's net (or cd) part. */
	static JSONObject part(String name) {
		try {
			return StandIn.state().getJSONObject(name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
