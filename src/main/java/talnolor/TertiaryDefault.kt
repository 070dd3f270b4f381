package talnolor

/** The default value of the static local firstLazy (SharedLazyProviders). */
object TertiaryDefault
