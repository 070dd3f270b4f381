/*
 * Maps each string to the filter's value found in the fixed source.
 */
package talnolor

class TextFilterMapper(
    val mapper: TextFilter,
    val source: FilterInput
) : (String) -> Any? {

    override fun invoke(it: String) = mapper.findValue(source, it)
}
