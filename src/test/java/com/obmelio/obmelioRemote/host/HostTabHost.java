package com.obmelio.obmelioRemote.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting: replaces Robolectric's TabHost shadow with none, so the real TabHost starts each tab's
 * activity.
 */
@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {
}
