@file:JvmName("SharedLazyProviders")

package talnolor

/**
 * When no value is provided, the defaults come from the factory objects.
 */
public val firstLazy: StaticValueLocal<TertiaryDefault> = StaticValueLocal(DefaultTertiaryFactory)

public val secondLazy: ValueLocal = valueLocalOf(DefaultSecondaryFactory)
