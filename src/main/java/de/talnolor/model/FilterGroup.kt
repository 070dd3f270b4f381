package de.talnolor.model

/** A group of filter options under its [info] (title); an option may open groups of its own. */
class FilterGroup(val id: String, val info: FilterControl?, val options: List<FilterOption>)

/**
 * One option of a group: its [control], how many may be chosen, the groups under it; [id] is the
 * key of its value in the option map.
 */
class FilterOption(
    val control: FilterControl?,
    val maxCount: Int,
    val minCount: Int,
    val groups: List<FilterGroup>,
    val id: String? = null,
)

/** How a filter or option is shown, with its texts. */
sealed class FilterControl(val name: String?, val subtitle: String?, val stopName: String?) {
    class CheckBox(val flags: Int, title: String?, subtitle: String?, stopName: String?) : FilterControl(title, subtitle, stopName)

    class Plain(val flags: Int, title: String?, subtitle: String?, stopName: String?) : FilterControl(title, subtitle, stopName)

    class ListSelection(val flags: Int, title: String?, subtitle: String?, stopName: String?) : FilterControl(title, subtitle, stopName)

    class RadioButton(val flags: Int, title: String?, subtitle: String?, stopName: String?) : FilterControl(title, subtitle, stopName)

    class Switch(val flags: Int, title: String?, subtitle: String?, stopName: String?) : FilterControl(title, subtitle, stopName)

    class Slider(val flags: Int, title: String?, subtitle: String?, stopName: String?) : FilterControl(title, subtitle, stopName)

    class ChipList(val flags: Int, title: String?, subtitle: String?, stopName: String?) : FilterControl(title, subtitle, stopName)

    /** A value between [lowerBound] and [upperBound]. */
    class Exp(val lowerBound: Int, val upperBound: Int, title: String?, subtitle: String?, stopName: String?) : FilterControl(title, subtitle, stopName)
}
