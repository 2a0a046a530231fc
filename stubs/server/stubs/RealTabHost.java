package stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part (not the app's code): Robolectric's own TabHost shadow keeps added tabs in a list and
 * never puts their indicators into the TabWidget, so a screen that reads its tab views finds none.
 * This shadow has no methods of its own: with RealTabSpec, the framework's TabHost runs as on a
 * device. Tests and the launcher name both in @Config(shadows = ...).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
