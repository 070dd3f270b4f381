/*
 * Caches the measured width of a string drawn with a TextPaint and measures again only while the
 * dirty flag is set. Font callbacks set dirty and notify a weakly held Callback, so that the owner
 * measures again after an asynchronous font load or a failure.
 */
package talnolor;

import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

public final class TextMeasurer {
    public TextAppearance fontHolder;
    public float width;
    public final TextPaint paint = new TextPaint(1);
    public final FontCallback callback = new FontCallback() {
        @Override
        public final void onFontRetrievalFailed(int reason) {
            TextMeasurer.this.dirty = true;
            Callback callback = TextMeasurer.this.callbackRef.get();
            if (callback != null) {
                callback.onTextChanged();
            }
        }

        @Override
        public final void onFontRetrieved(Typeface typeface, boolean synchronous) {
            // Only asynchronous results mark the width stale and notify the callback; a
            // synchronous result changes nothing here.
            if (synchronous) {
                return;
            }
            TextMeasurer.this.dirty = true;
            Callback callback = TextMeasurer.this.callbackRef.get();
            if (callback != null) {
                callback.onTextChanged();
            }
        }
    };
    public boolean dirty = true;
    /**
     * A weak reference, so this object does not keep its callback reachable; once the reference is
     * cleared, notification is skipped.
     */
    public WeakReference<Callback> callbackRef = new WeakReference<>(null);

    public interface Callback {
        int[] getState();

        boolean onStateChange(int[] state);

        void onTextChanged();
    }

    public TextMeasurer(Callback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    public final float measureWidth(String str) {
        // The cache is not keyed by the text: once clean, a call with different text returns the
        // old width, so dirty must be set whenever the text changes.
        if (this.dirty) {
            TextPaint textPaint = this.paint;
            float f = 0.0f;
            // Null text measures as 0.
            if (str != null) {
                f = textPaint.measureText((CharSequence) str, 0, str.length());
            }
            this.width = f;
            if (str != null) {
                Math.abs(textPaint.getFontMetrics().ascent);
            }
            this.dirty = false;
        }
        return this.width;
    }
}
