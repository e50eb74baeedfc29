package ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotra.jejemon.billardpathfinder.SplashScreen;

/**
 * Scrolls the supported-games list on by one item, back to the start once the last item shows,
 * and posts itself again on the splash screen's handler.
 */
public final class AutoScrollTask implements Runnable {
    public final SplashScreen screen;
    public final RecyclerView list;

    public AutoScrollTask(SplashScreen screen, RecyclerView list) {
        this.screen = screen;
        this.list = list;
    }

    @Override
    public final void run() {
        View first = list.getChildAt(0);
        if (first != null && list.canScrollHorizontally(1)) {
            list.smoothScrollBy(first.getWidth(), 0);
        } else {
            list.scrollToPosition(0);
        }
        screen.handler.postDelayed(this, 2000);
    }
}
