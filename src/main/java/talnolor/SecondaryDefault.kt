package talnolor

/** The default value of the local secondLazy (SharedLazyProviders), made with 0. */
class SecondaryDefault(val value: Int)
