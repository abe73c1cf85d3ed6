package com.obmelio.obmelioRemote.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * Host setting: the real ActivityGroup (its current child from its LocalActivityManager), on the host's
 * Activity shadow.
 */
@Implements(ActivityGroup.class)
public class HostActivityGroup extends HostActivity {
}
