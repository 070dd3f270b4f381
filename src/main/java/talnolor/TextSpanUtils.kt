package talnolor

import java.util.ArrayList
import java.util.TreeSet

object TextSpanUtils {

    // Adds the start and end offset of every range to the set
    @JvmStatic
    fun addRangeBoundaries(list: List<StyledText.Range<*>>?, set: TreeSet<Int>) {
        list?.forEach {
            set.add(it.start)
            set.add(it.end)
        }
    }

    @JvmStatic
    fun buildMappedSpans(
        source: StyledText,
        mapSegment: (String, Int, Int) -> String
    ): StyledText {
        var element = ""

        // 2. Prepare Boundaries
        val boundaries = TreeSet<Int>()
        // Adding 0 and the text length makes the windows cover the whole text and gives offsets a
        // new position for every boundary.
        arrayOf(0, source.text.length).toCollection(boundaries)

        addRangeBoundaries(source.spans, boundaries)
        addRangeBoundaries(source.paragraphs, boundaries)
        addRangeBoundaries(source.annotations, boundaries)

        // 3. Build Text & Boundary Map
        // We use a standard Kotlin map to translate [oldIndex -> newIndex]
        val offsets = mutableMapOf(0 to 0)

        // For "abcd" with a range 1..3 and a segment-doubling mapSegment, the boundaries 0, 1, 3,
        // 4 map to 0, 2, 6, 8.
        boundaries.windowed(2) { (oldStart, oldEnd) ->
            // Extract text
            val newContent = mapSegment(source.text, oldStart, oldEnd)
            element += newContent
            // Store mapping for slot boundaries
            offsets[oldEnd] = element.length
        }

        // 4. Remap Slots (List objects)
        fun <T> remap(original: List<StyledText.Range<T>>?): ArrayList<StyledText.Range<T>>? {
            if (original == null) return null
            // Every range start and end was added as a boundary, so each lookup finds a mapped
            // offset; a null list stays null.
            return original.mapTo(ArrayList(original.size)) { slot ->
                StyledText.Range(
                    offsets[slot.start]!!.toInt(),
                    offsets[slot.end]!!.toInt(),
                    slot.item
                )
            }
        }

        return StyledText(
            element,
            remap(source.spans),
            remap(source.paragraphs),
            remap(source.annotations)
        )
    }

}
