/*
 * Models the answer to SERVER_INFO, which HciRequester decodes through HciMethod.SERVER_INFO's
 * serializer with unknown keys ignored. Its lists hold plain values plus integer indices into
 * HciCommon's lists (icons, links, request filters, booking options). A reader therefore resolves
 * each index against common and must allow common, or the list the index targets, to be null. Most
 * fields have defaults, so an answer that leaves a part out still decodes to an empty list, false
 * or null.
 */
package talnolor

import kotlinx.serialization.Serializable

/**
 * Result of the HCI method SERVER_INFO. Lists refer to entries of [common] by index (icons,
 * links, request filters, booking options).
 */
@Serializable
class HciServerInfoResult(
    val common: HciCommon? = null,
    /** Indices of the product filters among common.requestFilters. */
    val filterIndices: List<Int> = emptyList(),
    val services: List<HciKeyValue> = emptyList(),
    val tariffInfos: List<HciTariffInfo> = emptyList(),
    val contextMenus: List<HciContextMenu> = emptyList(),
    val criteriaGroups: List<HciCriteriaGroup> = emptyList(),
    val rss: HciRss? = null,
    val connectionGroupConfig: HciConnectionGroupConfig? = null,
    val bookingGroups: List<HciBookingGroup> = emptyList(),
)

/** Data that the parts of an HCI result share and refer to by index. */
@Serializable
class HciCommon(
    val requestFilters: List<HciRequestFilter> = emptyList(),
    val icons: List<HciIcon>? = null,
    val links: List<HciLink>? = null,
    val bookingOptions: List<HciBookingOption>? = null,
)

/**
 * Neither key nor value has a default, so an entry that lacks either one makes the decoding of the
 * whole result fail.
 */
@Serializable
class HciKeyValue(val key: String, val value: String)

/** An icon; [res] names the image resource. */
@Serializable
class HciIcon(val res: String? = null)

@Serializable
class HciLink(val url: String? = null)

/**
 * HciServerInfoResult.filterIndices are positions in a list of these, held in
 * HciCommon.requestFilters; id is the one required field.
 */
@Serializable
class HciRequestFilter(val id: String, val options: List<HciRequestFilterOption> = emptyList())

@Serializable
class HciRequestFilterOption(val value: String? = null, val info: HciRequestFilterOptionInfo? = null, val isDefault: Boolean = false)

/**
 * iconIndex is a position in HciCommon.icons, like every iconIndex in this file, and that list can
 * itself be null.
 */
@Serializable
class HciRequestFilterOptionInfo(val name: String? = null, val iconIndex: Int? = null, val priority: Int? = null, val groupId: String? = null)

@Serializable
class HciTariffInfo(val title: String? = null, val text: String? = null, val iconIndex: Int? = null)

@Serializable
class HciContextMenu(val id: String? = null, val items: List<HciContextMenuItem> = emptyList())

/**
 * An item without size, filter or visibility decodes to N, NONE and ALL.
 */
@Serializable
class HciContextMenuItem(
    val id: String? = null,
    val size: HciItemSize = HciItemSize.N,
    val filter: HciItemFilter = HciItemFilter.NONE,
    val visibility: HciItemVisibility = HciItemVisibility.ALL,
    val iconIndex: Int? = null,
)

/** Item sizes: hidden, dot, small, normal, large. */
@Serializable
enum class HciItemSize { H, D, S, N, L }

/**
 * Enum values decode by constant name; a value not listed here fails decoding, because
 * ignoreUnknownKeys covers only unknown keys.
 */
@Serializable
enum class HciItemFilter { NONE, PROD }

@Serializable
enum class HciItemVisibility { ALL, KEY, OFF }

@Serializable
class HciCriteriaGroup(
    val configCriteria: List<HciCriterion> = emptyList(),
    val otherCriteria: List<HciCriterion> = emptyList(),
    val feedNames: List<String> = emptyList(),
    val localizations: List<HciKeyValue> = emptyList(),
)

@Serializable
class HciCriterion(val name: String? = null)

@Serializable
class HciRss(val channels: List<HciRssChannel> = emptyList())

/**
 * urlIndex is a position in HciCommon.links, which can be null.
 */
@Serializable
class HciRssChannel(
    val name: String? = null,
    val description: String? = null,
    val urlIndex: Int? = null,
    val iconIndex: Int? = null,
    val subscribedByDefault: Boolean = false,
    val pushEnabled: Boolean = false,
)

@Serializable
class HciConnectionGroupConfig(
    val groups: List<HciConnectionGroup> = emptyList(),
    val selectionGroups: List<HciSelectionGroup> = emptyList(),
)

/** A connection group; [productIds] are the products its connections use. */
@Serializable
class HciConnectionGroup(val name: String? = null, val iconIndex: Int? = null, val productIds: List<Int> = emptyList())

@Serializable
class HciSelectionGroup(val name: String? = null, val iconIndex: Int? = null, val maxEntries: Int? = null)

/**
 * optionIndices are positions in HciCommon.bookingOptions, a nullable list; they are not the
 * options' id values.
 */
@Serializable
class HciBookingGroup(val name: String? = null, val description: String? = null, val optionIndices: List<Int> = emptyList())

/**
 * The provider and the three images each wrap their path in two nullable levels, HciImageRef and
 * then HciImage, so reaching a path takes image?.image?.path.
 */
@Serializable
class HciBookingOption(
    val provider: HciImageRef? = null,
    val titles: List<String> = emptyList(),
    val image: HciImageRef? = null,
    val imageDark: HciImageRef? = null,
    val imageSmall: HciImageRef? = null,
    val url: String? = null,
    val label: String? = null,
    val id: String? = null,
    val price: Int? = null,
    val pricePrefix: String? = null,
)

@Serializable
class HciImageRef(val image: HciImage? = null)

/**
 * path can be null even when the HciImageRef around it is present.
 */
@Serializable
class HciImage(val path: String? = null)
