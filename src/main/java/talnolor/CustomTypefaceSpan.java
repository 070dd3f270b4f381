/*
 * Applies one typeface to the paint both when text is drawn and when it is measured, so the
 * measured widths match the drawn glyphs.
 */
package talnolor;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class CustomTypefaceSpan extends MetricAffectingSpan {

    public final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setTypeface(typeface);
    }

    @Override
    public final void updateMeasureState(TextPaint tp) {
        tp.setTypeface(typeface);
    }
}
