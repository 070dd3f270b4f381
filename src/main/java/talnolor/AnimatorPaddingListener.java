package talnolor;

import android.animation.ValueAnimator;

import de.talnolor.utils.Dimension;

public final class AnimatorPaddingListener implements ValueAnimator.AnimatorUpdateListener {
    public final MapPaddingAnimation this$0;

    public AnimatorPaddingListener(MapPaddingAnimation animation) {
        this.this$0 = animation;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator0) {
        MapPaddingAnimation animation = this.this$0;
        // The animator must produce Integer pixel values. Any other type fails the cast.
        Dimension.FromPx dimension0 = new Dimension.FromPx((Integer) valueAnimator0.getAnimatedValue());
        animation.target.setMapPaddingTop(dimension0);
    }
}
