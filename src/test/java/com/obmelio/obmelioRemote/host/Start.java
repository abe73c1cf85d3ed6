package com.obmelio.obmelioRemote.host;

import android.app.Dialog;
import android.widget.Button;

import com.obmelio.obmelioRemote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user would, under Robolectric: the host settings, then the manifest's launcher, then
 * the screens and dialogs it opens, printed as they open. With the machine list on screen it picks a row
 * (or the Demo button), as a user would.
 * <p>
 * Run (stand-in receiver started first): {@code mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false}
 * <br>Options: -Dstart.pick=N (row to pick, default 0; -1 picks nothing), -Dstart.demo=true (press Demo),
 * -Dstart.seconds=N (how long to run, default 30).
 * </p>
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		final long seconds = Long.getLong("start.seconds", 30);
		final int pick = Integer.getInteger("start.pick", 0);
		final boolean demo = Boolean.getBoolean("start.demo");

		Host host = new Host(true);
		host.prepare();
		host.launch();

		boolean done = false;
		for (long t = 0; t < seconds * 1000; t += 500) {
			host.pump(500);
			Dialog dialog = host.dialog();
			if (done || dialog == null || dialog.findViewById(R.id.ListView_Machines) == null) {
				continue;
			}
			if (demo) {
				Button button = Host.button(dialog.getWindow().getDecorView(),
						RuntimeEnvironment.getApplication().getString(R.string.ui_button_demo));
				System.out.println("(start: Demo)");
				button.performClick();
				done = true;
			} else if (pick >= 0 && pick < Host.rows(dialog.getWindow().getDecorView()).size()) {
				System.out.println("(start: picking row " + pick + ")");
				Host.clickRow(dialog.getWindow().getDecorView(), pick);
				done = true;
			}
		}
		System.out.println("== end after " + seconds + " s");
	}
}
