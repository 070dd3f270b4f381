package de.talnolor.utils

/** Joins and splits the lists of the encoded request params. */
object ByteArrayTools {
    fun toString(items: Array<String>, separator: String): String = items.joinToString(separator)

    fun toArray(s: String, separator: String): Array<String> = s.split(separator).toTypedArray()
}
