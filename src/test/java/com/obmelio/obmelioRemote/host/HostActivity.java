package com.obmelio.obmelioRemote.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host setting: Android's own managed dialogs. Robolectric's Activity shadow calls onPrepareDialog only when
 * it creates a dialog; Android calls it at every showDialog, and the screens refresh their dialogs there.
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

	/** Activity's own methods. */
	@ForType(Activity.class)
	interface Real {

		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}
