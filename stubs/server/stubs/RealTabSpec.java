package stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host part, with RealTabHost: the framework's TabSpec keeps the indicator and content it is given. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
