/*
 * For kind 0, removes the given tile layer from the fragment's map; for any other kind, refreshes
 * the target.
 */
package talnolor

import de.talnolor.maps.TileUrlProvider

class DispatchFunction(
    private val kind: Int,
    private val target: Any?
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val provider = p1 as TileUrlProvider
                (target as TalnolorViewFragment).map().removeLayer(provider)
            }
            else -> {
                // The Float cast only checks the argument's type; its value is ignored.
                p1 as Float
                (target as Refreshable).refresh()
            }
        }
    }
}
