/*
 * Computes a long value from an input long and a fraction during composition.
 */
package talnolor;

import androidx.compose.runtime.Composer;

public interface FloatAnimation {
    long compute(long value, float fraction, Composer composer, int changed);
}
