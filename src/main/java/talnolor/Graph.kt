package talnolor

import kotlinx.serialization.Serializable

/** A floor plan graph (FloorInfo): its sections, each with its items (the labels it shows). */
@Serializable
class Graph(val sections: List<Section> = emptyList()) {
    @Serializable
    class Section(val items: List<String> = emptyList())
}
