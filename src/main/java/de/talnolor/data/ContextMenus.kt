/*
 * Holds context menus as plain immutable data: a list of menus, each with an optional id and its
 * items.
 */
package de.talnolor.data

import talnolor.MenuItemFilter
import talnolor.MenuItemSize
import talnolor.MenuItemVisibility

class ContextMenus(val menus: List<ContextMenu>)

/**
 * The id may be null.
 */
class ContextMenu(val id: String?, val items: List<ContextMenuItem>)

/** [icon] names an image resource. */
class ContextMenuItem(
    val id: String?,
    val size: MenuItemSize,
    val filter: MenuItemFilter,
    val visibility: MenuItemVisibility,
    val icon: String?,
)
