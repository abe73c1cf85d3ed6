package com.obmelio.obmelioRemote.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/**
 * Host setting: the real TabActivity (its own TabHost from the content view).
 */
@Implements(TabActivity.class)
public class HostTabActivity extends HostActivityGroup {
}
