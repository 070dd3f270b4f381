/*
 * Picks a navigation target and fragment arguments for a map screen, shows that fragment, then
 * resets the matching map view model. openMobilityMap passes fixed values to openMap, which tries
 * createNavigationEntry with three tags in turn and keeps the first non-null result. If none gives
 * one, nothing is shown and null is returned.
 */
package talnolor

import android.os.Bundle
import de.talnolor.app.menu.MoreScreenMap
import de.talnolor.app.menu.NavigationAction
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.utils.MoreScreenUtils

fun LocationRequest2.createNavigationEntry(
    tag: String,
    overrideStack: String,
): Translation<NavigationAction, Bundle>? {
    val navigationAction = NavigationActionProvider.getActionByTag(tag)
    // Null results when the tag has no action or the stack check fails for overrideStack, which
    // lets the caller move on to its next fallback.
    return if (navigationAction != null && NavigationStackChecks.isStackAvailable(this, overrideStack)) {
        Translation(navigationAction, TalnolorViewFragment.createArguments(tag = overrideStack))
    } else {
        null
    }
}

fun LocationRequest2.openMobilityMap(
    talnolorViewNavigation: ScreenNavigation,
): MapViewModel? {
    return openMap(
        talnolorViewNavigation = talnolorViewNavigation,
        overrideStack = "mobilitymap",
        overrideOrder = 12,
    )
}

fun LocationRequest2.openMap(
    talnolorViewNavigation: ScreenNavigation,
    overrideStack: String,
    overrideOrder: Int,
): MapViewModel? {
    var order = overrideOrder
    // Fallback order is the given tag, then "livemap", then "more" only when MoreScreenMap is
    // configured on the more screen; order stays overrideOrder except in that last case.
    var (mapTarget, arguments) = createNavigationEntry(
        tag = overrideStack,
        overrideStack = "mobilitymap",
    ) ?: createNavigationEntry(
        tag = "livemap",
        overrideStack = "livemap",
    ) ?: run {
        if (!MoreScreenUtils.isScreenConfiguredInMoreScreen(MoreScreenMap)) {
            return@run null
        }
        // Opening through the "more" screen uses a fixed order
        order = 7
        createNavigationEntry(
            tag = "more",
            overrideStack = "mobilitymap",
        )
    } ?: return null
    talnolorViewNavigation.show(
        fragment = TalnolorViewFragment().apply { setArguments(arguments) },
        target = mapTarget as BackstackEntry,
        overrideOrder = order,
    )
    // The view model is looked up with the same arguments bundle handed to the fragment; after its
    // pending event is consumed, dismiss and select get null and movement is stopped.
    return MapViewModel.of(this, arguments).apply {
        nearbyJourneyParamsEvent.value?.consume()
        dismiss(null)
        select(null)
        stopMovement()
    }
}
