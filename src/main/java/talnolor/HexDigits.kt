package talnolor

/** The sixteen hex digits, lower case, indexed by nibble value. */
internal object HexDigits {
    val digits = "0123456789abcdef".toCharArray()
}
