/*
 * Applies each frame of an integer ValueAnimator to the top map padding of the animation's target,
 * wrapping the animated pixel count in a Dimension.FromPx.
 */
package talnolor;

import android.animation.ValueAnimator;

import de.talnolor.utils.Dimension;

public final class AnimatorPaddingListener implements ValueAnimator.AnimatorUpdateListener {
    public final MapPaddingAnimation this$0;

    public AnimatorPaddingListener(MapPaddingAnimation animation) {
        this.this$0 = animation;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        MapPaddingAnimation animation = this.this$0;
        // The cast expects Integer frames, as from ValueAnimator.ofInt; a float animator would
        // throw ClassCastException here.
        Dimension.FromPx padding = new Dimension.FromPx((Integer) animator.getAnimatedValue());
        animation.target.setMapPaddingTop(padding);
    }
}
