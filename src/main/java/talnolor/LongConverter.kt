/*
 * Function object that turns any Number into a Long, dropping any fractional part as Number.toLong
 * does.
 */
package talnolor

internal object LongConverter : Function1<Number, Long> {
    override fun invoke(v: Number): Long = v.toLong()
}
