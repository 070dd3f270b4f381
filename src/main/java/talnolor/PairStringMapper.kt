/*
 * Maps one input by mode: 0 builds a Translation from an Item's groups 2 and 4, and any other mode
 * extracts Text from a Holder.
 */
package talnolor

public class PairStringMapper(private val mode: Int) : Function1<Any?, Any?> {
    public override operator fun invoke(input: Any?): Any? {
        when (mode) {
            0 -> {
                val item = input as Item
                val first = item.groups().get(2)
                // A missing group contributes an empty string instead of null.
                return Translation(first?.text ?: "",
                                   item.groups().get(4)?.text ?: "")
            }

            else -> {
                // A null holder, a missing current value or a non-Text value all yield null.
                val holder = input as Holder?
                return holder?.current()?.value as? Text
            }
        }
    }
}
