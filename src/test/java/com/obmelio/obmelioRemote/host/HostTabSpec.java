package com.obmelio.obmelioRemote.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Host setting: the real TabHost.TabSpec (its intent content goes to the real LocalActivityManager).
 */
@Implements(TabHost.TabSpec.class)
public class HostTabSpec {
}
