/*
 * Holds a floor's graphs and can flatten their sections' items into one list.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.model.FloorInfo")
data class FloorInfo(
    val graphs: List<Graph>?
) {

    /**
     * Returns null when graphs is null; otherwise items in graph and section order, so two graphs
     * of three items give six.
     */
    fun flatten(): ArrayList<Any>? =
        graphs?.let {
            val result = ArrayList<Any>()
            graphs.forEach { graph ->
                result.addAll(
                    graph.sections.flatMap {
                        it.items
                    }
                )
            }
            result
        }
}
