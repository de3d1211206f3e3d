/*
 * Loads the Paris map and adds two text views as overlays at exactly the same position. Both
 * additions must succeed, and the overlay container must end up with both as children rather than
 * one replacing the other.
 */
package com.renlevex.visiomoveessential.bootstrap;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.renlevex.visiomoveessential.MapTestBase;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.model.VMEPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Overlay views added to the map. */
@RunWith(RobolectricTestRunner.class)
public class OverlayViewsTest extends MapTestBase {

    @Test
    public void overlaysOnTheSamePositionAllShow() throws Exception {
        loadParis();
        // The three-argument position: altitude 0, with no building or floor given.
        VMEPosition position = new VMEPosition(48.85850, 2.29480, 0);
        assertTrue(map.addOverlayView("first", new TextView(activity), position));
        assertTrue(map.addOverlayView("second", new TextView(activity), position));
        ViewGroup container = map.findViewById(R.id.overlay_container);
        waitFor(() -> container.getChildCount() == 2);
    }
}
