/*
 * Stores a new value in the shared holders when it differs from the stored one. It calls the
 * change callback with the value's string only when that string differs from the previous text.
 */
package talnolor

class TextFieldValueChangeHandler(private val onTextChange: Function1<Any, Any>, private val textFieldValue: okb, private val text: okb, private val doTrigger: okb) : Function1<Any, Any> {
    override fun invoke(it: Any): Any {
        val it2 = it as ukg
        if (it2 != textFieldValue.value) {
            textFieldValue.value = it2
            val beforeEdit = text.value as String
            val afterEdit = it2.a.a
            // A new value with an unchanged string still updates the holders but leaves the
            // trigger false.
            doTrigger.value = afterEdit != beforeEdit
            text.value = it2.a.a
            val shouldTrigger = doTrigger.value as Boolean
            if (shouldTrigger) {
                onTextChange.invoke(afterEdit)
            }
        }
        return Unit
    }
}
