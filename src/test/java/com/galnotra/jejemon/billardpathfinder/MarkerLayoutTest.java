/*
 * Checks that both marker layouts, point A and point B, measure to 40 dp on each side when they
 * are inflated without a parent and given AT_MOST specs, as a WRAP_CONTENT window gets them.
 */
package com.galnotra.jejemon.billardpathfinder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarkerLayoutTest {
    /** Each marker, inflated with no parent as its service does and measured as a WRAP_CONTENT window, stays 40dp square. */
    @Test
    public void markerWindowsMeasureToTheMarker() {
        Context context = RuntimeEnvironment.getApplication();
        int screen = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST);
        // 40 dp is converted to pixels at the test's density and rounded; at density 2.625 it
        // becomes 105.
        int side = Math.round(40 * context.getResources().getDisplayMetrics().density);
        for (int layout : new int[] {R.layout.point_a_overlay, R.layout.point_b_overlay}) {
            // Because there is no parent, the root's layout_width and layout_height are dropped,
            // so the size must come from the content itself.
            View marker = LayoutInflater.from(context).inflate(layout, null);
            marker.measure(screen, screen);
            assertEquals(side, marker.getMeasuredWidth());
            assertEquals(side, marker.getMeasuredHeight());
        }
    }
}
