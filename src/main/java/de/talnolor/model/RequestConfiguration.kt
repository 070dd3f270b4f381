package de.talnolor.model

import de.talnolor.data.ProductFilter
import kotlinx.serialization.Serializable

/**
 * Request settings the server gives: trip-search options, connection groups, profiles and
 * booking groups.
 */
class RequestConfiguration(
    val tripSearchOptions: ProductFilter?,
    val connectionGroupConfigurations: ConnectionGroupConfigurations?,
    val profiles: List<Any>,
    val bookingGroups: List<BookingGroup>,
)

/** [products] holds the product ids of each group name, in the order the names were first seen. */
@Serializable
class ConnectionGroupConfigurations(
    val products: List<List<Int>>,
    val configurations: List<ConnectionGroupConfiguration>,
    val selectionGroups: List<SelectionGroupConfiguration>,
)

/** [icon] names an image resource. */
@Serializable
class ConnectionGroupConfiguration(val name: String?, val icon: String?)

@Serializable
class SelectionGroupConfiguration(val name: String?, val icon: String?, val maxEntries: Int)

class BookingGroup(val name: String?, val description: String?, val options: List<BookingOption>)

/** A booking offer; images are given by path. */
class BookingOption(
    val providerImage: String?,
    val titles: List<String>?,
    val image: String?,
    val imageDark: String?,
    val imageSmall: String?,
    val url: String?,
    val label: String?,
    val id: String?,
    val price: Int?,
    val pricePrefix: String?,
    val contentDescription: String?,
)
