package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * A product filter of the server's request filters, with its selectable options.
 */
@Serializable
data class ProductFilter(val id: String, val options: List<ProductFilterOption> = emptyList())

@Serializable
data class ProductFilterOption(
    val value: String,
    val name: String = "",
    /** Names the option's image resource. */
    val image: String? = null,
    val isDefault: Boolean = false,
    val priority: Int? = null,
    val groupId: String? = null,
)
