package talnolor

/**
 * Stores value and runs block only when composer.l() holds or the stored value differs.
 */
fun updateIfChanged(composer: f12, block: Function2<Any?, Any?, Unit>, value: Any?) {
    if (composer.l() || composer.f() != value) {
        composer.D(value)
        composer.x(value, block)
    }
}

fun throwIllegalArgument(s: String): Nothing = throw IllegalArgumentException(s)

fun throwIllegalState(s: String): Nothing = throw IllegalStateException(s)

fun throwInvalidState(s: String): Nothing = throw IllegalStateException(s)
