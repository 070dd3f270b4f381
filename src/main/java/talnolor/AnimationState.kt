/*
 * Models a decaying fling that starts from the converted initial value and velocity. The
 * constructor does the work up front: it takes a state holder from the spec provider, works out
 * where each dimension comes to rest, uses the longest time over all dimensions as durationNanos,
 * and stores a clamped end velocity. The two evaluation methods compute motion at a play time
 * until isFinished reports the end. After that they return the stored targetValue and endVelocity.
 * The holder's scratch vectors are created on first use and overwritten in place on each call.
 */
package talnolor

import kotlin.math.exp
import kotlin.math.max
import kotlin.math.sign

class AnimationState<T, V : AnimationVector>(
    animationSpecProvider: AnimationSpecProvider<T>,
    typeConverter: TwoWayConverter<T, V>,
    initialValue: T,
    initialVelocity: V
) : VectorizedAnimationSpec<T, V> {
    val stateHolder: AnimationStateHolder
    override val typeConverter: TwoWayConverter<T, V>
    val initialValue: T
    /**
     * Holds the vector of initialValue, which both evaluation methods use as their starting point.
     */
    val targetVector: V
    val initialVelocity: V
    val endVelocity: V
    override val targetValue: T
    override val durationNanos: Long

    init {
        var duration: Long
        stateHolder = animationSpecProvider.createStateHolder()
        this.typeConverter = typeConverter
        this.initialValue = initialValue
        val vector = typeConverter.convertToVector(initialValue)
        targetVector = vector
        this.initialVelocity = AnimationVectorFactory.copy(initialVelocity)
        val legacyVal = typeConverter.convertFromVector

        // Extrapolate where the decay comes to rest in every dimension
        if (stateHolder.targetVector == null) {
            stateHolder.targetVector = AnimationVectorFactory.newInstance(vector)
        }
        // Each dimension moves by sign(velocity) times the distance, so a zero velocity leaves
        // that dimension at its start.
        for (i in 0 until stateHolder.targetVector!!.size) {
            val startValue = vector[i]
            val velocity = initialVelocity[i]
            val config = stateHolder.spec.config
            val deceleration = config.durationFor(velocity)
            val decayRate = AnimationConstants.decayRate
            val magnitude = config.friction * config.coefficient
            val distance = (exp(decayRate / (decayRate - 1.0) * deceleration) * magnitude).toFloat()
            stateHolder.targetVector!!.set(sign(velocity) * distance + startValue, i)
        }

        targetValue = legacyVal(stateHolder.targetVector!! as V)
        duration = 0L
        if (stateHolder.velocityVector == null) {
            stateHolder.velocityVector = AnimationVectorFactory.newInstance(vector)
        }
        for (i in 0 until stateHolder.velocityVector!!.size) {
            val initVel = initialVelocity[i]
            // Keeps the largest time over all dimensions. The exp term is scaled by 1000,
            // truncated, then multiplied by 1,000,000, so a term of 0.25 gives 250,000,000 ns.
            duration = max(
                duration,
                (exp(stateHolder.spec.config.durationFor(initVel) / (AnimationConstants.decayRate - 1.0)) * 1000.0).toLong() * 1000000
            )
        }
        durationNanos = duration

        endVelocity =
            AnimationVectorFactory.copy(
                stateHolder.computeVelocity(
                    playTime = durationNanos,
                    initialValue = vector,
                    initialVelocity = initialVelocity
                )
            )

        // Clamps each component to plus or minus maxVelocity; with 500, a component of -800
        // becomes -500.
        for (i in 0 until endVelocity.size) {
            endVelocity.set(endVelocity[i].coerceIn(-stateHolder.maxVelocity, stateHolder.maxVelocity), i)
        }


    }

    override fun isInfinite(): Boolean {
        return false
    }

    /**
     * After the end, the same endVelocity instance is returned on every call, so mutating it
     * changes later results.
     */
    override fun getVectorAtNanos(playTimeNanos: Long): V {
        if (!isFinished(playTimeNanos)) {
            return stateHolder.computeVelocity(
                playTimeNanos,
                targetVector,
                initialVelocity
            )
        }
        return endVelocity

    }

    override fun getValueAtNanos(playTimeNanos: Long): T {
        if (!isFinished(playTimeNanos)) {
            val legacy_val = typeConverter.convertFromVector
            if (stateHolder.valueVector == null) {
                stateHolder.valueVector = AnimationVectorFactory.newInstance(targetVector)
            }
            for (i in 0 until stateHolder.valueVector!!.size) {
                val startValue = targetVector[i]
                val velocity = initialVelocity[i]
                // Play time is truncated to whole milliseconds and divided by the fling duration.
                // For example, 150,000,000 ns is 150 ms, which with a duration of 300 gives
                // fraction 0.5. A duration of zero or less uses fraction 1.
                val playTimeMillis = playTimeNanos / 1000000L
                val flingInfo = stateHolder.spec.config.flingInfo(velocity)
                val flingDuration = flingInfo.duration
                val fraction = if (flingDuration > 0L) playTimeMillis.toFloat() / flingDuration else 1.0f
                stateHolder.valueVector!!.set(
                    sign(flingInfo.initialVelocity) * flingInfo.distance *
                        FlingSpline.valueAt(fraction).distanceCoefficient + startValue,
                    i
                )
            }
            return legacy_val(stateHolder.valueVector!! as V)

        }
        return targetValue
    }
}
