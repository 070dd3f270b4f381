/*
 * Adapts a compat animation callback to the platform Animatable2.AnimationCallback, so it can be
 * registered on a platform Animatable2 drawable. Start and end events are forwarded unchanged with
 * the same drawable.
 */
package talnolor;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

public final class DrawableAnimationCallback extends Animatable2.AnimationCallback {
    public final Animatable2Compat.AnimationCallback listener;

    public DrawableAnimationCallback(Animatable2Compat.AnimationCallback animationListener) {
        this.listener = animationListener;
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        this.listener.onAnimationEnd(drawable);
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        this.listener.onAnimationStart(drawable);
    }
}
