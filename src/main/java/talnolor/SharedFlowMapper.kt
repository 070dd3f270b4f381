/*
 * Ignores the scope argument; each call builds a new i5h from owner and entry.
 */
package talnolor

class SharedFlowMapper(
    val owner: s4h<Any?>,
    val entry: s4h<Any?>.a<Any?, Any?>,
) : (sa4?) -> i5h {
    override fun invoke(scope: sa4?) = i5h(owner, entry)
}
