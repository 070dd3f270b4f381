/*
 * Wraps a duration-based animation spec with a repeat mode and a delay. vectorize converts the
 * inner spec first, then wraps the result in VectorizedDelayedSpec with the same mode and delay.
 */
package talnolor

public class DelayedSpec<T>(
    val animation: DurationSpec<T>,
    val repeatMode: RepeatMode,
    val delay: Long
) : AnimationSpec<T> {

    /**
     * Secondary constructor that uses a delay of 0.
     */
    constructor(animation: FixedDurationSpec<T>, repeatMode: RepeatMode) : this(animation, repeatMode, 0)

    override fun <V : AnimationVector> vectorize(converter: TwoWayConverter<T, V>): VectorizedAnimationSpec<V> {
        val vectorized = animation.vectorize(converter)
        val delay = this.delay
        val repeatMode = this.repeatMode

        return VectorizedDelayedSpec(vectorized, repeatMode, delay)
    }

    override fun equals(other: Any?): Boolean {
        return if(other is DelayedSpec<*>) {
            val spec = other as DelayedSpec<T>

            spec.animation == animation && spec.repeatMode == repeatMode && spec.delay == delay
        } else {
            false
        }
    }

    /**
     * Combines the same three fields that equals compares, so equal specs get equal hashes.
     */
    override fun hashCode(): Int = (animation.hashCode() * 31 + repeatMode.hashCode()) * 31 + delay.hashCode()
}
