package talnolor

// Builds both structures of the superclass once and returns the cached instances afterwards
class CachedConcatenatedFormatStructure<T>(formats: ArrayList<p3c>) :
    ConcatenatedFormatStructure<T>(formats) {

    /**
     * Both structures are built once during construction, and later calls return these same
     * instances.
     */
    private val format = super.a()
    private val combinedFormat = super.b()

    override fun a(): s46<T> {
        return format
    }

    override fun b(): bsc<T> {
        return combinedFormat
    }
}
