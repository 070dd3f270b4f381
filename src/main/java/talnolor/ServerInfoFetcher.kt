/*
 * Sends one server-info request built from ServerInfoRequestParams and turns the response into a
 * ServerInfoResult. That result pairs a ServerInfo with a RequestConfiguration. Product filters,
 * tariff info, context menus, criteria groups and RSS channels go into ServerInfo. Trip search
 * options, connection group configs and booking groups go into RequestConfiguration. Most parts
 * look up icons, links and booking options by index in the response's shared common lists.
 */
package talnolor

import de.talnolor.data.ContextMenu
import de.talnolor.data.ContextMenuItem
import de.talnolor.data.ContextMenus
import de.talnolor.data.CriteriaGroup
import de.talnolor.data.CriteriaGroups
import de.talnolor.data.ProductFilter
import de.talnolor.data.ProductFilterOption
import de.talnolor.data.ServerInfo
import de.talnolor.data.ServerInfoResult
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssImage
import de.talnolor.model.BookingGroup
import de.talnolor.model.BookingOption
import de.talnolor.model.ConnectionGroupConfigurations
import de.talnolor.model.RequestConfiguration
import de.talnolor.model.SelectionGroupConfiguration

import java.util.LinkedList

class ServerInfoFetcher(config: HciClientConfig) : HciRequester(config) {

    suspend fun fetchServerInfo(params: ServerInfoRequestParams): ServerInfoResult? {
        val hciRequest = HciServerInfoRequest(
            requestFilters = params.requestFilters,
            enableRss = params.enableRss,
            queryProducts = params.queryProducts,
            lang = params.lang,
            sortOrder = params.sortOrder,
            skipReqIds = params.skipReqIds,
            includeRoot = params.includeRoot,
            supportedHciMethods = params.supportedHciMethods,
        )
        val response = request(hciRequest, HciMethod.SERVER_INFO)

        // Any other result type, or a null result, makes the method return null instead of
        // throwing.
        val data = response.res as? HciServerInfoResult ?: return null

        val common = data.common
        val requestFilters = common?.requestFilters
        val products = if (common != null && requestFilters != null) {
            // Only request filters whose position appears in data.filterIndices become product
            // filters. For example, with three filters and filterIndices [0, 2], the second filter
            // is dropped.
            requestFilters.filterIndexed { index, _ ->
                data.filterIndices.contains(index)
            }.map { product ->
                ProductFilter(
                    product.id,
                    product.options.mapNotNull { productAttributes ->
                        productAttributes.value?.let { formatId ->
                            val info = productAttributes.info
                            // The lookup result is cast to a nullable HciIcon, so a null lookup
                            // leaves the image null without calling IconMapper.
                            val image = (ListUtils.getOrNull(common.icons, info?.iconIndex) as HciIcon?)
                                ?.let { imageTemplate -> IconMapper.toIcon(imageTemplate, null, common) }

                            // When info is missing, the option gets an empty name and a null
                            // priority and group id.
                            ProductFilterOption(
                                formatId,
                                info?.name.orEmpty(),
                                image,
                                productAttributes.isDefault,
                                info?.priority,
                                info?.groupId
                            )
                        }
                    }
                )
            }
        } else {
            emptyList()
        }

        // If service keys repeat, associate keeps the last value.
        val availableHciServices = data.services.associate { it.key to it.value }

        // Built in any case, but only handed on when there are entries
        val tariffInfo = TariffInfo(
            data.tariffInfos.map { hciTariffInfo ->
                TariffInfoEntry(
                    hciTariffInfo.title,
                    hciTariffInfo.text,
                    (ListUtils.getOrNull(common?.icons, hciTariffInfo.iconIndex) as HciIcon?)?.res
                )
            }
        ).takeIf { data.tariffInfos.isNotEmpty() }


        // Each size, filter and visibility constant maps one-to-one onto its menu counterpart.
        // These when expressions have no else, so every HCI constant must be listed here. Menu
        // icons call IconMapper.toIcon without common, whereas product icons pass it.
        val contextMenus = data.contextMenus.map { menu ->
            ContextMenu(
                menu.id,
                menu.items.map { item ->
                    ContextMenuItem(
                        item.id,
                        when (item.size) {
                            HciItemSize.H -> MenuItemSize.HIDDEN
                            HciItemSize.D -> MenuItemSize.DOT
                            HciItemSize.S -> MenuItemSize.SMALL
                            HciItemSize.N -> MenuItemSize.NORMAL
                            HciItemSize.L -> MenuItemSize.LARGE
                        },
                        when (item.filter) {
                            HciItemFilter.NONE -> MenuItemFilter.NONE
                            HciItemFilter.PROD -> MenuItemFilter.PROD
                        },
                        when (item.visibility) {
                            HciItemVisibility.ALL -> MenuItemVisibility.ALL
                            HciItemVisibility.KEY -> MenuItemVisibility.KEY
                            HciItemVisibility.OFF -> MenuItemVisibility.OFF
                        },
                        (ListUtils.getOrNull(common?.icons, item.iconIndex) as HciIcon?)?.let { IconMapper.toIcon(it, null, null) },
                    )
                }
            )
        }.let { ContextMenus(it) }

        // Criteria groups are built only when common exists and the response has groups. A group
        // with no feed names is dropped after its criteria are mapped. If every group is dropped,
        // the result is null, not an empty CriteriaGroups.
        val rssFeedConfig = if (common != null && data.criteriaGroups.isNotEmpty()) {
            data.criteriaGroups.mapNotNullTo(LinkedList<CriteriaGroup>()) { group ->
                val criteria = group.configCriteria.mapNotNull { CriterionMapper.toCriterion(it, common) }
                val results = group.otherCriteria.mapNotNull { CriterionMapper.toCriterion(it, common) }
                if (group.feedNames.isEmpty()) return@mapNotNullTo null
                val feedTags = group.localizations.associate { it.key to it.value }
                CriteriaGroup(criteria, results, group.feedNames, feedTags)
            }.takeIf { it.isNotEmpty() }
                ?.let { CriteriaGroups(it) }
        } else {
            null
        }

        // Each channel gets a 1-based position, so the third channel gets 3. Its URL and its icon
        // are both looked up in common.links, and a missing link becomes an empty string. With no
        // rss block, the result is an empty list.
        val rssFeeds = data.rss?.let { rss ->
            rss.channels.mapIndexed { index, feed ->
                val template = ListUtils.getOrNull(common?.links, feed.urlIndex) as HciLink?
                val iconTemplate = ListUtils.getOrNull(common?.links, feed.iconIndex) as HciLink?

                RssChannel(
                    feed.name.orEmpty(),
                    feed.description.orEmpty(),
                    template?.url.orEmpty(),
                    null,
                    feed.subscribedByDefault,
                    feed.pushEnabled,
                    null,
                    0L,
                    index + 1,
                    RssImage(null, iconTemplate?.url.orEmpty(), null)
                )
            }
        } ?: emptyList()

        val serverInfo = ServerInfo(
            products,
            availableHciServices,
            tariffInfo,
            contextMenus,
            rssFeedConfig,
            rssFeeds
        )

        // From here on common is required: the !! throws a NullPointerException when the response
        // has no common section.
        val requestFilterParser = RequestFilterParser(common!!)

        // When no filter has this id, indexOfFirst returns -1, takeIf turns that into null, and
        // parsing is skipped.
        val tripSearchOptionsIdx = common.requestFilters.indexOfFirst { it.id == "TRIP_SEARCH_OPTIONS" }.takeIf { it >= 0 }
        val tripSearchOptions = tripSearchOptionsIdx?.let { requestFilterParser.parse(it, emptyMap()) }

        // Configs are built only when the response has at least one group. The mutable map is
        // handed to every mapping call and read only after all of them run, so whatever those
        // calls add ends up in products.
        val connectionGroupConfigs = data.connectionGroupConfig?.takeIf { it.groups.isNotEmpty() }?.let { cgoConfig ->
            val projections = common.icons ?: emptyList()

            val mapConnectionGroupNameToProjectionIds: MutableMap<String?, MutableList<Int>> = mutableMapOf()
            val configurations = cgoConfig.groups.map { configInput ->
                ConnectionGroupMapper.toConfiguration(configInput, projections, mapConnectionGroupNameToProjectionIds, common)
            }
            val products = mapConnectionGroupNameToProjectionIds.values.toList()
            // A selection group with a null maxEntries gets 0. Its icon is looked up in
            // common.icons.
            val selectionGroups = cgoConfig.selectionGroups.map { selectionGroupInput ->
                SelectionGroupConfiguration(
                    selectionGroupInput.name,
                    (ListUtils.getOrNull(projections, selectionGroupInput.iconIndex) as HciIcon?)?.res,
                    selectionGroupInput.maxEntries ?: 0
                )
            }
            ConnectionGroupConfigurations(products, configurations, selectionGroups)
        }

        // Option indices that find no entry in common.bookingOptions are skipped. Blank image
        // paths become null, and an empty titles list becomes null.
        val bookingInfos = data.bookingGroups.map { group ->
            BookingGroup(
                group.name,
                group.description,
                group.optionIndices.mapNotNull { bookingOptionId ->
                    val tariffRequestConfigEntry = common.bookingOptions?.let {
                        ListUtils.getOrNull(it, bookingOptionId) as HciBookingOption?
                    }
                    tariffRequestConfigEntry?.let { entry ->
                        BookingOption(
                            BlankStrings.nullIfBlank(entry.provider?.image?.path),
                            entry.titles.takeIf { it.isNotEmpty() },
                            BlankStrings.nullIfBlank(entry.image?.image?.path),
                            BlankStrings.nullIfBlank(entry.imageDark?.image?.path),
                            BlankStrings.nullIfBlank(entry.imageSmall?.image?.path),
                            entry.url,
                            entry.label,
                            entry.id,
                            entry.price,
                            entry.pricePrefix,
                            entry.label
                        )
                    }
                }
            )
        }

        // The third configuration argument is always a new empty list.
        val requestConfiguration = RequestConfiguration(
            tripSearchOptions,
            connectionGroupConfigs,
            ArrayList(),
            bookingInfos
        )
        return ServerInfoResult(serverInfo, requestConfiguration)
    }

}
