package com.obmelio.obmelioRemote.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host setting: the real TabActivity (its own TabHost from the content view).
 */
@Implements(TabActivity.class)
public class HostTabActivity extends ShadowActivityGroup {
}
