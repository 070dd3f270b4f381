/*
 * Draws every value from the calling thread's ThreadLocalRandom; both bounded methods return
 * values in [0, until) and throw IllegalArgumentException unless until is positive.
 */
package talnolor

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {
    override fun nextFromZero(until: Long): Long =
        ThreadLocalRandom.current().nextLong(0, until)

    override fun next(until: Long): Long =
        ThreadLocalRandom.current().nextLong(until)

    override fun random(): Random =
        ThreadLocalRandom.current()
}
