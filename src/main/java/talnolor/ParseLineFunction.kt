package talnolor

/**
 * Turns a semicolon-separated line into a [NotificationConfig.Entry], or null if it has fewer than four fields.
 */
public class ParseLineFunction : Function1<String, NotificationConfig.Entry?> {
    override fun invoke(line: String): NotificationConfig.Entry? {
        // "a;b;c;d" yields four fields and a null fifth, and fields after the fifth are dropped.
        // ";;;" also passes.
        val parts = line.split(';')
        if (parts.size < FIELD_COUNT) return null
        // The fifth field is optional.
        return NotificationConfig.Entry(
            parts[0],
            parts[1],
            parts[2],
            parts[3],
            parts.getOrNull(FIELD_COUNT)
        )
    }

    private companion object {
        private const val FIELD_COUNT = 4
    }
}
