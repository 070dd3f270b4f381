package talnolor

import kotlin.jvm.internal.Lambda

/**
 * Formats an entry as its name in simple quotation marks followed by its value.
 */
class QuotedPairFormatter(arity: Int) : Lambda<String>(arity), (NamedValues.Entry) -> String {
    /**
     * For example, name foo with value 3 gives 'foo' 3. Quotes inside the name are not escaped.
     */
    override fun invoke(entry: NamedValues.Entry): String = "'${entry.name()}' ${entry.value()}"
}
