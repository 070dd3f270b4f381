package talnolor

/**
 * Stores value and runs block only when composer.inserting holds or the stored value differs.
 */
fun updateIfChanged(composer: Composer, block: Function2<Any?, Any?, Unit>, value: Any?) {
    if (composer.inserting || composer.rememberedValue() != value) {
        composer.updateRememberedValue(value)
        composer.apply(value, block)
    }
}

fun throwIllegalArgument(s: String): Nothing = throw IllegalArgumentException(s)

fun throwIllegalState(s: String): Nothing = throw IllegalStateException(s)

fun throwInvalidState(s: String): Nothing = throw IllegalStateException(s)
