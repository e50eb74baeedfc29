package com.galnotra.jejemon.billardpathfinder;

import android.graphics.PointF;
import android.widget.ImageView;

import java.util.List;

/**
 * Posted to a hole view so it runs after layout. It appends the hole center in parent coordinates
 * to the shared list. For example, left 0 and width 48 give x 24.
 */
public final class HoleCenterCollectorA implements Runnable {
    public final ImageView hole;
    public final List centers;

    public HoleCenterCollectorA(ImageView hole, List centers)
    {
        this.hole = hole;
        this.centers = centers;
    }

    @Override
    public final void run() {
        float left = (float)this.hole.getLeft();
        int width = this.hole.getWidth();
        float centerX = left + (float)width / (float)2;
        float top = (float)this.hole.getTop();
        int height = this.hole.getHeight();
        PointF center = new PointF(centerX, top + (float)height / (float)2);
        this.centers.add(center);
    }
}
