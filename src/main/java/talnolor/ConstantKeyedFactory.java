/*
 * A DurationBasedAnimationSpec whose only state is an int key. vectorize passes that key to
 * VectorizedSnapSpec as its delay, so the value jumps to the target after that many milliseconds.
 */
package talnolor;

import androidx.compose.animation.core.AnimationVector;
import androidx.compose.animation.core.DurationBasedAnimationSpec;
import androidx.compose.animation.core.TwoWayConverter;
import androidx.compose.animation.core.VectorizedDurationBasedAnimationSpec;
import androidx.compose.animation.core.VectorizedSnapSpec;

public final class ConstantKeyedFactory<T> implements DurationBasedAnimationSpec<T> {
    public final int key;

    public ConstantKeyedFactory(int key) {
        this.key = key;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality and hash depend only on key, so for example new ConstantKeyedFactory() equals
        // new ConstantKeyedFactory(0).
        return (obj instanceof ConstantKeyedFactory) && ((ConstantKeyedFactory) obj).key == this.key;
    }

    @Override
    public final int hashCode() {
        return this.key;
    }

    public ConstantKeyedFactory() {
        this(0);
    }

    @Override
    public final <V extends AnimationVector> VectorizedDurationBasedAnimationSpec<V> vectorize(TwoWayConverter<T, V> converter) {
        // The converter is not needed, because a snap has no intermediate values to convert.
        return new VectorizedSnapSpec<>(this.key);
    }
}
