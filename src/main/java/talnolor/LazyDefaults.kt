/*
 * Supplies a static local whose factory builds DefaultFormatter(48). Initializing the object also
 * registers a local whose factory returns true.
 */
package talnolor

internal object LazyDefaults {
    init {
        CompositionLocals.localOf(LazyDefaults::AlwaysTrue)
    }

    val DEFAULT_FORMATTER: StaticLocal<DefaultFormatter> = StaticLocal(LazyDefaults::createDefaultFormatter)

    private fun createDefaultFormatter() = DefaultFormatter(48)

    private fun AlwaysTrue(): Boolean = true
}
