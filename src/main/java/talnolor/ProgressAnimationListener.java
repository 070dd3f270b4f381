/*
 * On each animation frame, reads the animated float and uses it to drive the spinner ring.
 */
package talnolor;

import android.animation.ValueAnimator;

public final class ProgressAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ProgressSpinnerDrawable.Ring state;
    public final ProgressSpinnerDrawable owner;

    public ProgressAnimationListener(ProgressSpinnerDrawable drawable, ProgressSpinnerDrawable.Ring ring) {
        this.owner = drawable;
        this.state = ring;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        ProgressSpinnerDrawable drawable = this.owner;
        drawable.getClass();
        ProgressSpinnerDrawable.Ring ring = this.state;
        // Color is updated before applyTransformation with the same value, and invalidateSelf
        // comes last so that the redraw sees both changes.
        ProgressSpinnerDrawable.updateRingColor(floatValue, ring);
        drawable.applyTransformation(floatValue, ring, false);
        drawable.invalidateSelf();
    }
}
