package com.obmelio.obmelioRemote.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host setting: Android's own managed dialogs. Robolectric's Activity shadow calls onPrepareDialog only when
 * it creates a dialog; Android calls it at every showDialog, and the screens refresh their dialogs there.
 * Also Android's own finish() of an embedded activity (its parent finishes) and getCurrentFocus() (the
 * window's focused view), where the shadow only marks the child and answers a field of its own.
 */
@Implements(Activity.class)
public class HostActivity extends ShadowActivity {

	@RealObject
	private Activity mReal;

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		return reflector(Real.class, mReal).showDialog(id, args);
	}

	@Implementation
	@Override
	protected void dismissDialog(int id) {
		reflector(Real.class, mReal).dismissDialog(id);
	}

	@Implementation
	@Override
	protected void removeDialog(int id) {
		reflector(Real.class, mReal).removeDialog(id);
	}

	@Implementation
	@Override
	protected void finish() {
		if (mReal.isChild()) {
			reflector(Real.class, mReal).finish();
		} else {
			super.finish();
		}
	}

	@Implementation
	@Override
	protected View getCurrentFocus() {
		return reflector(Real.class, mReal).getCurrentFocus();
	}

	/** Activity's own methods. */
	@ForType(Activity.class)
	interface Real {

		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);

		@Direct
		void finish();

		@Direct
		View getCurrentFocus();
	}
}
