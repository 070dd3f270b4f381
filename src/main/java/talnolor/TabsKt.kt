/*
 * Jetpack Compose pieces for a themed tab strip. Tab draws one tab with an optional icon, title,
 * loading indicator and badge, Divider draws a thin outline-coloured line, and TabRow places the
 * supplied tab content into tab-row layouts. Each function works directly against the Composer: it
 * opens a restart group, works out from the flag bits which arguments differ, skips its body when
 * none do, emits layout nodes by hand, and stores a restart block that can run it again with the
 * same arguments. Colours and typography come from the Theme read through ThemeLocals.localTheme.
 */
package talnolor

import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.runtime.internal.ComposableLambda

fun Tab(
    modifier: Modifier?,
    selected: Boolean,
    title: String?,
    icon: Pair<IconGraphic, IconGraphic>?,
    contentDescription: String?,
    showBadgeOnly: Boolean,
    badgeCount: Int,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
    defaults: Int
) {
    val n = composer.startRestartGroup(1928279810)
    // Bit flags record which arguments changed since the last composition.
    var dirty = changed or 6
    // Each argument owns a 3-bit slot, and selected's slot is bits 4–6. When the caller left the
    // slot 0, the composer is asked and the slot is set to 32 (differs) or 16 (same). A value
    // supplied by the caller is kept.
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (n.changed(selected)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (n.changed(title)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (n.changedInstance(icon)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (n.changed(contentDescription)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (n.changed(showBadgeOnly)) 131072 else 65536)
    }
    var count = badgeCount
    // Bit 6 of defaults means badgeCount was omitted. Its slot (bits 19–21) is then filled with
    // 0x180000, so it never counts as changed, and the body later replaces the count with -1.
    val countDefaulted = defaults and 0x40
    if (countDefaulted != 0) {
        dirty = dirty or 0x180000
    } else if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (n.changed(count)) 1048576 else 524288)
    }
    if ((changed and 0xc00000) == 0) {
        dirty = dirty or (if (n.changedInstance(onClick)) 8388608 else 4194304)
    }
    // The skip test below masks bit 0 (forced run) and the lowest bit of each of the eight slots,
    // which is 1 for same and 0 for differs. For example, a changed selected stores 32, which
    // clears bit 4, so the masked value no longer equals 4793490 and the body runs.
    val result: Modifier?
    if ((0x492493 and dirty) == 4793490 && n.skipping) {
        n.skipToGroupEnd()
        result = modifier
    } else {
        val companion = Modifier
        if (countDefaulted != 0) {
            // -1 stands for no badge, because the badge check in the content lambda needs a count
            // of 0 or more.
            count = -1
        }
        val tabModifier = ModifierPresets.preset(companion, null, 7)
        // The theme is read inside a replace group opened and closed around the consume call, and
        // the read for the second colour repeats this.
        n.startReplaceGroup(1603375867)
        val colors = (n.consume(ThemeLocals.localTheme) as Theme).colors
        n.end(false)
        val selectedColor = colors.scheme.primary
        n.startReplaceGroup(1603375867)
        val colors2 = (n.consume(ThemeLocals.localTheme) as Theme).colors
        n.end(false)
        val badge = count
        // The last argument repacks flags for the callee. shr 3 moves selected's slot from bits
        // 4–6 to bits 1–3, shr 18 moves onClick's slot from bits 22–24 to bits 4–6, and 0xc00000
        // marks the content lambda's slot 7 as static.
        TabPrimitives.tab(
            selected,
            onClick,
            tabModifier,
            false,
            selectedColor,
            colors2.scheme.secondary,
            null,
            ComposableLambdas.composableLambda(1521317423, { _: RowScope, f5: Composer, flags: Int ->
                if ((flags and 0x11) == 16 && f5.skipping) {
                    // Reached only when flags has bit 0 clear and bit 4 set, and the composer
                    // allows skipping.
                    f5.skipToGroupEnd()
                } else {
                    val companion2 = Modifier
                    val sized = androidx.compose.foundation.layout.g.e(
                        androidx.compose.foundation.layout.f.h(companion2, 12f, 0.0F, 2), 48f
                    )
                    // The semantics block is rebuilt only when selected differs from the stored
                    // value or nothing is stored yet. Otherwise the same instance is reused.
                    f5.startReplaceGroup(901117568)
                    val isSelected = selected
                    val selectionChanged = f5.changed(isSelected)
                    var remembered = f5.rememberedValue()
                    if (selectionChanged || remembered === Composer.Empty) {
                        remembered = SelectedSemantics(isSelected)
                        f5.updateRememberedValue(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val properties = remembered as (Any?) -> Unit
                    f5.endReplaceGroup()
                    val withSemantics = SemanticsModifiers.semantics(sized, true, properties)
                    val centerVertically = Alignments.Defaults.centerVertically
                    // The children sit in a row, spaced 6 apart and centred vertically.
                    val rowPolicy = RowLayout.measurePolicy(Arrangements.spacedBy(6f), centerVertically, f5, 54)
                    val keyHash = f5.compoundKeyHash
                    val localMap = f5.currentCompositionLocalMap
                    val materialized = androidx.compose.ui.e.c(withSemantics, f5)
                    val constructor = LayoutNodeOps.constructor
                    // Node emission needs an applier. Without one, the error helper is called
                    // before any node work.
                    if (f5.applier == null) {
                        ComposeErrors.invalidApplier()
                    }
                    // The node is created on first insertion and reused after that. Its measure
                    // policy, local map, key hash and modifier are written before the children are
                    // emitted, and endNode closes it.
                    f5.startReusableNode()
                    if (f5.inserting) {
                        f5.createNode(constructor)
                    } else {
                        f5.useNode()
                    }
                    NodeUpdater.set(f5, LayoutNodeOps.setMeasurePolicy, rowPolicy)
                    NodeUpdater.set(f5, LayoutNodeOps.setCompositionLocalMap, localMap)
                    val setKeyHash = LayoutNodeOps.setCompositeKeyHash
                    // The key hash is written only on insertion or when the remembered value
                    // differs from it.
                    if (f5.inserting || f5.rememberedValue() != keyHash) {
                        CompositeKeyHelper.update(keyHash, f5, keyHash, setKeyHash)
                    }
                    NodeUpdater.set(f5, LayoutNodeOps.setModifier, materialized)
                    // Each optional piece (icon, title, indicator, badge) has its own replace
                    // group with a distinct key. This keeps slots aligned whether or not the piece
                    // is drawn.
                    f5.startReplaceGroup(1817640663)
                    val icons = icon
                    if (icons != null) {
                        val iconModifier = androidx.compose.foundation.layout.g.l(companion2, 24f)
                        // A selected tab shows the pair's first graphic and an unselected tab the
                        // second. Both are 24 in size and tinted with the primary colour.
                        val graphic = if (isSelected) icons.first else icons.second
                        f5.startReplaceGroup(1603375867)
                        val colors3 = (f5.consume(ThemeLocals.localTheme) as Theme).colors
                        f5.endReplaceGroup()
                        val tint = colors3.scheme.primary
                        IconComposables.icon(graphic, contentDescription, iconModifier, tint, f5, 384, 0)
                    }
                    f5.endReplaceGroup()
                    f5.startReplaceGroup(1817651523)
                    val text = title
                    val loading = showBadgeOnly
                    // The title is drawn only when it is non-null and showBadgeOnly is false.
                    if (text != null && !loading) {
                        f5.startReplaceGroup(-1491712894)
                        val typography = (f5.consume(ThemeLocals.localTheme) as Theme).typography
                        f5.endReplaceGroup()
                        TextComposables.text(
                            text, typography.scale.label.style, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null,
                            f5, 0, 24576, 114684
                        )
                    }
                    f5.endReplaceGroup()
                    f5.startReplaceGroup(1817657686)
                    // When showBadgeOnly is true, a 24-size loading indicator is drawn, and the
                    // title and badge are both left out.
                    if (loading) {
                        LoadingIndicators.indicator(null, 24f, 0.0F, f5, 48, 5)
                    }
                    f5.endReplaceGroup()
                    f5.startReplaceGroup(1817660554)
                    // Any count of 0 or more shows a badge, so 0 shows a badge reading 0, while
                    // the default -1 hides it.
                    if (badge >= 0 && !loading) {
                        Badges.Badge(badge, null, f5, 0, 2)
                    }
                    f5.endReplaceGroup()
                    f5.endNode()
                }
                Unit
            }, n),
            n,
            ((dirty shr 18) and 0x70) or (((dirty shr 3) and 0xe) or 0xc00000)
        )
        result = companion
    }
    // When a scope is returned, its block is set to run Tab again with these arguments and the
    // original flags.
    val scope = n.endRestartGroup()
    if (scope != null) {
        scope.block = TabRestartBlock(result, selected, title, icon, contentDescription, showBadgeOnly, count, onClick, changed, defaults)
    }
}

fun Divider(composer: Composer, changed: Int) {
    val n = composer.startRestartGroup(1180870039)
    // Divider has no argument of its own to compare, so it skips whenever the caller passes 0
    // flags and the composer can skip.
    if (changed == 0 && n.skipping) {
        n.skipToGroupEnd()
    } else {
        val dividerModifier = androidx.compose.foundation.layout.g.c(Modifier, 1.0F)
        n.startReplaceGroup(1603375867)
        val colors = (n.consume(ThemeLocals.localTheme) as Theme).colors
        n.end(false)
        // Flags 54 set bits 1–2 and 4–5, which marks the modifier slot and the 0.5 thickness slot
        // as static (0b011).
        Dividers.divider(dividerModifier, 0.5f, colors.scheme.outline, n, 54, 0)
    }
    val scope = n.endRestartGroup()
    if (scope != null) {
        scope.block = DividerRestartBlock(changed)
    }
}

fun TabRow(selectedIndex: Int, changed: Int, modifier: Modifier?, tabs: ComposableLambda, composer: Composer) {
    val n = composer.startRestartGroup(596542104)
    // In TabRow, bits 1–3 are filled with 6 up front. selectedIndex owns bits 4–6 and tabs owns
    // bits 7–9.
    var dirtyStart = changed or 6
    if ((changed and 0x30) == 0) {
        dirtyStart = dirtyStart or (if (n.changed(selectedIndex)) 32 else 16)
    }
    val dirty = if ((changed and 0x180) == 0) dirtyStart or (if (n.changedInstance(tabs)) 256 else 128) else dirtyStart
    // The body is skipped only when bit 0 is clear and bits 1, 4 and 7 are set, so the masked
    // value equals 146.
    val result: Modifier?
    if ((dirty and 0x93) == 146 && n.skipping) {
        n.skipToGroupEnd()
        result = modifier
    } else {
        val companion = Modifier
        // The indicator content is built from selectedIndex and handed to both tab rows below.
        val indicator = ComposableLambdas.composableLambda(-383841121, TabIndicatorContent(selectedIndex, companion), n)
        // The layout policy, and the semantics block further down, are stored on first composition
        // and reused unchanged after that, because neither depends on an argument.
        n.startReplaceGroup(1992703038)
        var remembered = n.rememberedValue()
        val empty = Composer.Empty
        if (remembered === empty) {
            remembered = TabRowLayoutPolicy
            n.updateRememberedValue(remembered)
        }
        val boxPolicy = remembered as MeasurePolicy
        n.end(false)
        val keyHash = n.compoundKeyHash
        val localScope = n.currentCompositionLocalScope()
        val materialized = androidx.compose.ui.e.c(companion, n)
        val constructor = LayoutNodeOps.constructor
        // Opens the outer node that both tab rows are emitted into. It stays open until the last
        // end(true).
        n.startReusableNode()
        if (n.inserting) {
            n.createNode(constructor)
        } else {
            n.useNode()
        }
        val setMeasurePolicy = LayoutNodeOps.setMeasurePolicy
        NodeUpdater.set(n, setMeasurePolicy, boxPolicy)
        val setLocalMap = LayoutNodeOps.setCompositionLocalMap
        NodeUpdater.set(n, setLocalMap, localScope)
        val setKeyHash = LayoutNodeOps.setCompositeKeyHash
        if (n.inserting || n.rememberedValue() != keyHash) {
            CompositeKeyWriter.update(keyHash, n, keyHash, setKeyHash)
        }
        val setModifier = LayoutNodeOps.setModifier
        NodeUpdater.set(n, setModifier, materialized)
        n.startReplaceGroup(-317887425)
        var rememberedSemantics = n.rememberedValue()
        if (rememberedSemantics === empty) {
            rememberedSemantics = TabRowSemantics()
            n.updateRememberedValue(rememberedSemantics)
        }
        @Suppress("UNCHECKED_CAST")
        val properties = rememberedSemantics as (Any?) -> Unit
        n.end(false)
        val rowModifier = SemanticsModifiers.semantics(companion, false, properties)
        // Both colour arguments of both tab rows are transparent.
        val color = Colors.transparent
        val divider = TabRowSlots.defaultDivider
        // This moves selectedIndex's slot to bits 1–3, the first argument of both callees. For
        // scrollableTabRow, shl 15 puts tabs' slot at bits 22–24 (argument 7). For tabRow, shl 12
        // puts it at bits 19–21 (argument 6), and shl 3 moves bits 1–3 to bits 4–6.
        val indexFlags = (dirty shr 3) and 0xe
        TabRows.scrollableTabRow(
            selectedIndex, rowModifier, color, color, 0, indicator, divider, tabs, n,
            indexFlags or 0x1b6d80 or ((dirty shl 15) and 0x1c00000)
        )
        TabRows.tabRow(
            selectedIndex, companion, color, color, indicator, TabRowSlots.defaultSlot, tabs, n,
            indexFlags or 0x36d80 or ((dirty shl 3) and 0x70) or ((dirty shl 12) and 0x380000)
        )
        // A third node is emitted: a row with start arrangement and top alignment. The tabs
        // content is invoked into it directly, with its slot shifted from bits 7–9 to bits 1–3.
        val rowPolicy = RowLayout.measurePolicy(Arrangements.start, Alignments.Defaults.top, n, 0)
        val rowKeyHash = n.compoundKeyHash
        val rowLocalScope = n.currentCompositionLocalScope()
        result = companion
        val rowMaterialized = androidx.compose.ui.e.c(result, n)
        n.startReusableNode()
        if (n.inserting) {
            n.createNode(constructor)
        } else {
            n.useNode()
        }
        NodeUpdater.set(n, setMeasurePolicy, rowPolicy)
        NodeUpdater.set(n, setLocalMap, rowLocalScope)
        if (n.inserting || n.rememberedValue() != rowKeyHash) {
            CompositeKeyWriter.update(rowKeyHash, n, rowKeyHash, setKeyHash)
        }
        NodeUpdater.set(n, setModifier, rowMaterialized)
        tabs.invoke(n, (dirty shr 6) and 0xe)
        // The two end(true) calls close the row node first and then the outer node, in reverse
        // order of opening.
        n.end(true)
        n.end(true)
    }
    // A returned scope gets a block that runs TabRow again with selectedIndex, the original flags,
    // the resulting modifier and tabs.
    val scope = n.endRestartGroup()
    if (scope != null) {
        scope.block = TabRowRestartBlock(selectedIndex, changed, result, tabs)
    }
}
