package de.talnolor.utils

/** Joins and splits the lists of the encoded request params. */
object ByteArrayTools {
    fun toString(items: Array<String>, separator: String): String = items.joinToString(separator)

    fun toArray(s: String, separator: String): Array<String> = s.split(separator).toTypedArray()

    /** The "key=value" lines of an encoded request as a map. */
    fun stringToMap(s: String): Map<String, Any?>? =
        s.lines().filter { it.indexOf('=') > 0 }.associate { it.substringBefore('=') to it.substringAfter('=') }
}
