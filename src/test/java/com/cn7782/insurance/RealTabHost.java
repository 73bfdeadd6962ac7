package com.cn7782.insurance;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: Robolectric's own TabHost shadow adds tab indicators to the TabHost itself instead of its TabWidget.
 * These empty shadows (robolectric.properties) let the framework's real TabHost and TabSpec code run, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
