package de.talnolor.data

import de.talnolor.data.rss.RssChannel
import talnolor.TariffInfo

/**
 * What the server tells the app about itself: product filters, available HCI services (by key),
 * tariff notes, context menus, RSS feed criteria and RSS channels.
 */
class ServerInfo(
    val products: List<ProductFilter>,
    val availableHciServices: Map<String, String>,
    val tariffInfo: TariffInfo?,
    val contextMenus: ContextMenus,
    val rssFeedConfig: CriteriaGroups?,
    val rssFeeds: List<RssChannel>,
)
