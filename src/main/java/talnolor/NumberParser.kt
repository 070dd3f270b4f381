/*
 * Parses strings to Int, Long or Double and returns null instead of throwing on empty, malformed
 * or out-of-range input. The integer parsers build the value as a negative number and compare it
 * against a negative limit, so Int.MIN_VALUE and Long.MIN_VALUE, which have no positive
 * counterparts, can still be parsed. At the end the sign is flipped for non-negative input.
 */
package talnolor

internal open class NumberParser : NumberParserBase() {

    companion object {

        @PublishedApi
        @JvmStatic
        internal fun String.parseIntRadixOrNull(radix: Int): Int? {
            radix.checkRadix()
            val length = this.length
            if (length == 0) return null

            val start: Int
            val isNegative: Boolean
            val limit: Int

            val firstChar = this[0]
            // Any character below '0' is taken as a possible sign. A lone sign returns null, and
            // so does any other such character, for example a space.
            if (firstChar < '0') {
                // Only leading +/- allowed
                if (length == 1) return null

                start = 1
                when (firstChar) {
                    '-' -> {
                        isNegative = true
                        limit = Int.MIN_VALUE
                    }
                    '+' -> {
                        isNegative = false
                        // The limit is -Int.MAX_VALUE here, so "+2147483648" is rejected while
                        // "-2147483648" is accepted.
                        limit = -Int.MAX_VALUE
                    }
                    else -> return null
                }
            } else {
                start = 0
                isNegative = false
                limit = -Int.MAX_VALUE
            }

            val limitDividedByRadix = limit / radix
            var result = 0
            for (i in start until length) {
                // Character.digit accepts any Unicode digit valid in the radix, not only ASCII
                // digits.
                val digit = Character.digit(this[i].code, radix)
                if (digit < 0) return null
                // These two checks stop before the value overflows. For "2147483648", the limit is
                // -2147483647 and limit / radix is -214748364. After "214748364" the result is
                // -214748364, which is not below that, and times 10 it becomes -2147483640. That
                // is below limit + 8, which is -2147483639, so the result is null.
                if (result < limitDividedByRadix) return null
                result *= radix
                if (result < limit + digit) return null
                result -= digit
            }

            // result holds the negated value, so it is returned as it is only for negative input.
            return if (isNegative) result else -result

        }

        @JvmStatic
        internal fun String.parseIntOrNull(): Int? = parseIntRadixOrNull(10)

        @JvmStatic
        internal fun throwInvalidFormat(input: String): Nothing = throw NumberFormatException("Invalid number format: '$input'")

        @JvmStatic
        internal fun String.parseDoubleOrNull(): Double? =  try {
            if (FloatFormatRegex.value.matches(this)) toDouble() else null
        } catch (e: NumberFormatException) {
            null
        }

        @JvmStatic
        internal fun String.parseLongOrNull(): Long? {
            val radix = 10
            radix.checkRadix()
            val length = this.length
            if (length == 0) return null

            val start: Int
            val isNegative: Boolean
            val limit: Long

            val firstChar = this[0]
            if (firstChar < '0') {
                // Only leading +/- allowed
                if (length == 1) return null

                start = 1
                when (firstChar) {
                    '-' -> {
                        isNegative = true
                        limit = Long.MIN_VALUE
                    }
                    '+' -> {
                        isNegative = false
                        limit = -Long.MAX_VALUE
                    }
                    else -> return null
                }
            } else {
                start = 0
                isNegative = false
                limit = -Long.MAX_VALUE
            }

            val limitDividedByRadix = limit / radix
            var result = 0L
            for (i in start until length) {
                val digit = Character.digit(this[i].code, radix)
                if (digit < 0) return null
                if (result < limitDividedByRadix) return null
                result *= radix
                if (result < limit + digit) return null
                result -= digit
            }

            return if (isNegative) result else -result
        }
    }
}
