/*
 * Span that adds a fixed horizontal skew to the paint's existing skew when text is measured and
 * drawn.
 */
package talnolor;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class TextSkewSpan extends MetricAffectingSpan {

    public final float skew;

    public TextSkewSpan(final float skew) {
        super();
        this.skew = skew;
    }

    @Override
    public final void updateDrawState(final TextPaint textPaint) {
        // The skew is added rather than replaced, so nested spans combine: for example, -0.25 on
        // top of -0.25 gives -0.5.
        textPaint.setTextSkewX(skew + textPaint.getTextSkewX());
    }

    @Override
    public final void updateMeasureState(final TextPaint textPaint) {
        textPaint.setTextSkewX(skew + textPaint.getTextSkewX());
    }
}
