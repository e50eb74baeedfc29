package com.galnotra.jejemon.billardpathfinder;

import android.graphics.PointF;
import android.widget.ImageView;

import java.util.List;

/**
 * Posted to a hole view so it runs after layout. It appends the hole center in parent coordinates
 * to the shared list. For example, left 0 and width 48 give x 24, and top 10 and height 48 give
 * y 34.
 */
public final class HoleCenterCollector implements Runnable {
    public final ImageView hole;
    public final List<PointF> centers;

    public HoleCenterCollector(ImageView hole, List<PointF> centers)
    {
        this.hole = hole;
        this.centers = centers;
    }

    @Override
    public final void run() {
        float centerX = hole.getLeft() + hole.getWidth() / 2f;
        centers.add(new PointF(centerX, hole.getTop() + hole.getHeight() / 2f));
    }
}
