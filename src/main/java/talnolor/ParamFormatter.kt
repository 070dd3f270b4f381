/*
 * Mode 0 only casts the parameter to SemanticsReceiver and returns Unit. Any other mode renders a
 * Translation as a URL-encoded key or key=value pair.
 */
package talnolor

class ParamFormatter(
    private val mode: Int
) : (Any?) -> Any {

    override fun invoke(param: Any?): Any {
        return when (mode) {
            0 -> {
                param as SemanticsReceiver
                Unit
            }
            else -> {
                val pair = param as Translation
                // A null value yields only the encoded key with no "=". A value of 5 with key "a"
                // yields "a=5".
                with(UrlUtils) {
                    (pair.key as String).encode(true) + pair.value?.let { "=" + it.toString().encode(true) }.orEmpty()
                }
            }
        }
    }
}
