/*
 * Renders a Filter tree as text, one line per filter and one per option, indented four spaces per
 * level. Each option sits one level below its filter, and its sub-filters sit two levels below
 * through recursion.
 */
package talnolor

import de.talnolor.model.Filter

/**
 * A null receiver gives null, so listOfNotNull leaves that field out. For example,
 * 5.keyValue("id") gives "id=5".
 */
internal fun Any?.keyValue(s: String): String? {
    return this?.let { "$s=$it" }
}

internal fun Filter.filterToString(indent: Int): String =
    buildString {
        val filterParts =
            listOfNotNull(
                id.keyValue("id"),
                ui.keyValue("ui"),
            )
        append(
            "    ".repeat(indent),
            filterParts.joinToString(
                separator = ", ", prefix = "Filter(", postfix = ")\n"
            )
        )

        options.forEach { option ->
            val optionParts =
                listOfNotNull(
                    option.ui.keyValue("ui"),
                    option.value.keyValue("value"),
                    option.isDefault.keyValue("isDefault")
                )
            append(
                "    ".repeat(indent + 1),
                optionParts.joinToString(
                    separator = ", ", prefix = "Option(", postfix = ")\n"
                )
            )

            option.subFilters.forEach { child -> append(child.filterToString(indent + 2)) }
        }
    }
