package net.brisavik.android.hotspring;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: lets TabHost's own code run under Robolectric, so that MainActivity's intent tabs
 * (an ActivityGroup's LocalActivityManager) really start their activities.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Lets TabHost.TabSpec's own code run too. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
