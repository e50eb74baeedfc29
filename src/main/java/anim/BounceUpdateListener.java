package anim;

import android.animation.ValueAnimator;

import com.galnotra.jejemon.billardpathfinder.LineView;

/**
 * Moves the dashes of the guide lines: each frame sets the view's dashPhase and redraws it.
 */
public final class BounceUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LineView view;

    public BounceUpdateListener(LineView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        view.dashPhase = (float) animation.getAnimatedValue();
        view.invalidate();
    }
}
