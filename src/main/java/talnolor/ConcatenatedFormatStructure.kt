/*
 * Combines a list of format parts into one structure: a() maps every part and returns a lone
 * result directly instead of wrapping it in p32, while b() passes every part's result to xrc.a.
 */
package talnolor

open class ConcatenatedFormatStructure<T>(private val formats: ArrayList<p3c>) : o46<T> {

    override fun a(): s46<T> {
        val fs = formats.map { it.a() }
        return if (fs.size == 1) fs.single() as s46<T> else p32(fs)
    }

    override fun b(): bsc<T> {
        return xrc.a(formats.map { it.b() })
    }

    /**
     * Equality and hashing use only the part list, so instances with equal lists match.
     */
    override fun equals(other: Any?): Boolean {
        return (other is ConcatenatedFormatStructure<*>) && (formats == other.formats)
    }

    override fun hashCode(): Int {
        return formats.hashCode()
    }

    override fun toString(): String {
        return "ConcatenatedFormatStructure(${formats.joinToString(", ")})"
    }
}
