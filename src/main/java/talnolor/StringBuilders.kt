package talnolor

/** The tail of a generated toString: the last value and the closing text. */
object StringBuilders {
    @JvmStatic
    fun appendWithSuffix(builder: StringBuilder, value: Int, suffix: String): String = builder.append(value).append(suffix).toString()
}
