package talnolor

/** Display size of a context-menu item. */
enum class MenuItemSize { HIDDEN, DOT, SMALL, NORMAL, LARGE }

/** Whether a context-menu item is filtered by product. */
enum class MenuItemFilter { NONE, PROD }

enum class MenuItemVisibility { ALL, KEY, OFF }
