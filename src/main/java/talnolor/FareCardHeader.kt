/*
 * Composes a fare card header. It records which arguments changed, fills in any defaulted
 * arguments, and draws a level-one surface whose content draws a level-two surface around
 * FareCardHeaderContent. Bits of defaults choose the fallbacks: DEFAULT for style, empty lists for
 * items and extraItems, and null for details and badge; the config has no fallback. After the
 * group ends, a FareCardHeaderRestart holding the resolved values is stored so the composer can
 * rerun the header.
 */
package talnolor

import android.content.Context
import androidx.compose.ui.platform.LocalContext

fun FareSurfaceScope.FareCardHeader(
    style: FareCardHeaderStyle?,
    items: List<NoticeItem>?,
    fareCardHeaderConfig: FareCardHeaderConfig,
    details: FareCardHeaderDetails?,
    badge: FareCardHeaderBadge?,
    extraItems: List<NoticeItem>?,
    composer: UiComposer,
    changed: Int,
    defaults: Int
) {
    val restartComposer = composer.startRestartGroup(1286883814)
    // Receiver flag: when the caller left bits 1 and 2 empty, the composer is asked and 4
    // (changed) or 2 (unchanged) is recorded; otherwise the caller's bits stand.
    var dirty = if ((changed and 6) == 0) {
        (if (restartComposer.changed(this)) 4 else 2) or changed
    } else {
        changed
    }
    // Example: defaults = 3 sets the style and items slots to 0x30 and 0x180, and the body later
    // resolves style to DEFAULT and items to the empty list.
    val styleDefault = defaults and 1
    if (styleDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or if (restartComposer.changed(style)) 32 else 16
    }
    val itemsDefault = defaults and 2
    var currentItems = items
    if (itemsDefault != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or if (restartComposer.changedInstance(items)) 256 else 128
    }
    // The config has no default bit, so it is compared unless the caller already supplied its
    // flags.
    if ((changed and 0xc00) == 0) {
        dirty = dirty or if (restartComposer.changedInstance(fareCardHeaderConfig)) 2048 else 1024
    }
    val detailsDefault = defaults and 8
    var currentDetails = details
    if (detailsDefault != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or if (restartComposer.changedInstance(details)) 16384 else 8192
    }
    val badgeDefault = defaults and 0x10
    var currentBadge = badge
    if (badgeDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((0x30000 and changed) == 0) {
        dirty = dirty or if (restartComposer.changedInstance(badge)) 131072 else 65536
    }
    val extraItemsDefault = defaults and 0x20
    var currentExtraItems = extraItems
    if (extraItemsDefault != 0) {
        dirty = dirty or 0x180000
    } else if ((0x180000 and changed) == 0) {
        dirty = dirty or if (restartComposer.changedInstance(extraItems)) 1048576 else 524288
    }
    // When skipping, the previous output is kept and the arguments stay as passed, so the restart
    // lambda receives them unresolved.
    val currentStyle: FareCardHeaderStyle?
    if ((0x92493 and dirty) == 599186 && restartComposer.skipping()) {
        restartComposer.skipToGroupEnd()
        currentStyle = style
    } else {
        currentStyle = if (styleDefault != 0) FareCardHeaderStyle.DEFAULT else style
        val emptyList: List<NoticeItem> = EmptyListHolder.INSTANCE
        if (itemsDefault != 0) {
            currentItems = emptyList
        }
        if (detailsDefault != 0) {
            currentDetails = null
        }
        if (badgeDefault != 0) {
            currentBadge = null
        }
        if (extraItemsDefault != 0) {
            currentExtraItems = emptyList
        }
        val headerStyle = currentStyle
        val headerItems = currentItems
        val headerDetails = currentDetails
        val headerBadge = currentBadge
        val headerExtraItems = currentExtraItems
        // dirty and 0xe forwards only the receiver's flags to the outer surface.
        FareSurfaceLevel1.surface(
            this,
            ComposableLambdas.remember(1125001742, object : Function3Compat<Any?, Any?, Any?, Any?> {
                override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
                    val level2Scope = o as FareSurfaceLevel2Scope
                    val innerComposer = o1 as UiComposer
                    var innerChanged = (o2 as Number).toInt()
                    // The inner lambda repeats the check for its own scope argument and can skip
                    // independently of the header.
                    if ((innerChanged and 6) == 0) {
                        innerChanged = innerChanged or if (innerComposer.changed(level2Scope)) 4 else 2
                    }
                    if ((innerChanged and 0x13) == 18 && innerComposer.skipping()) {
                        innerComposer.skipToGroupEnd()
                    } else {
                        // Only GROUPED turns on the inner surface's second argument; any other
                        // style, including null, passes false.
                        val grouped = headerStyle == FareCardHeaderStyle.GROUPED
                        FareSurfaceLevel2.surface(
                            level2Scope,
                            grouped,
                            ComposableLambdas.remember(
                                -1656815548,
                                FareCardHeaderContent(headerItems, headerDetails, headerBadge, headerExtraItems, fareCardHeaderConfig),
                                innerComposer
                            ),
                            innerComposer,
                            innerChanged and 0xe or 0x180
                        )
                    }
                    return Unit
                }
            }, restartComposer),
            restartComposer,
            dirty and 0xe or 0x30
        )
    }
    val scope = restartComposer.endRestartGroup()
    if (scope != null) {
        // The restart gets the original changed and defaults, so a rerun resolves the defaults
        // again the same way.
        scope.updateScope = FareCardHeaderRestart(
            this,
            currentStyle,
            currentItems,
            fareCardHeaderConfig,
            currentDetails,
            currentBadge,
            currentExtraItems,
            changed,
            defaults
        )
    }
}

/**
 * Reads the current Context and builds two INFO notices that share the nxt_info icon. Each click
 * action is remembered in its own replace group and is rebuilt only when the Context instance
 * changes or nothing has been stored yet.
 */
@Suppress("UNCHECKED_CAST")
fun defaultFareCardItems(composer: UiComposer): List<NoticeItem> {
    composer.startReplaceGroup(-1737969291)
    val context = composer.consume(LocalContext) as Context?
    val type = NoticeType.INFO
    val firstIcon = Painters.resource(composer, de.talnolor.android.nxtcomponents.R.drawable.nxt_info)
    composer.startReplaceGroup(964355035)
    val firstChanged = composer.changedInstance(context)
    var firstAction = composer.rememberedValue()
    val empty = UiComposer.Companion.Empty
    if (firstChanged || firstAction === empty) {
        firstAction = PreviewNoticeAction(context)
        composer.updateRememberedValue(firstAction)
    }
    val firstClick = firstAction as Function0Compat<Any?>
    composer.endReplaceGroup()
    val first = NoticeItem(type, "[text]", firstIcon, false, firstClick, 8)
    val secondIcon = Painters.resource(composer, de.talnolor.android.nxtcomponents.R.drawable.nxt_info)
    composer.startReplaceGroup(964362075)
    val secondChanged = composer.changedInstance(context)
    var secondAction = composer.rememberedValue()
    if (secondChanged || secondAction === empty) {
        secondAction = PreviewNoticeAlternateAction(context)
        composer.updateRememberedValue(secondAction)
    }
    val secondClick = secondAction as Function0Compat<Any?>
    composer.endReplaceGroup()
    val list = ListUtils.listOf(first, NoticeItem(type, "[text]", secondIcon, false, secondClick, 8))
    // This outer group must close after both inner groups so the groups stay nested.
    composer.endReplaceGroup()
    return list
}
