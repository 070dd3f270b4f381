/*
 * Declares two composition locals whose defaults come from the factory objects. Changing the
 * static one recomposes the whole provided subtree, while the other recomposes only the
 * composables that read it.
 */
@file:JvmName("SharedLazyProviders")

package talnolor

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf

public val firstLazy: ProvidableCompositionLocal<TertiaryDefault> = staticCompositionLocalOf(DefaultTertiaryFactory)

public val secondLazy: ProvidableCompositionLocal<SecondaryDefault> = compositionLocalOf(defaultFactory = DefaultSecondaryFactory)
