/*
 * Formats a LabeledValue as "label (detail)" and any other value with toString.
 */
package talnolor

class LabeledValueFormatter : (Any) -> String {
    override fun invoke(it: Any): String {
        return if (it is LabeledValue<*>) "${it.label} (${it.detail.describe()})" else it.toString()
    }
}
