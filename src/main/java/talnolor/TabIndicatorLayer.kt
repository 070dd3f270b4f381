package talnolor

class TabIndicatorLayer(
    private val tabIndex: Int,
    private val modifier: androidx.compose.ui.Modifier,
) : Function3<List<b7g>, Composer, Int, Unit> {
    override fun invoke(
        tabPositions: List<b7g>,
        composer: Composer,
        value: Int
    ) {
        // Any index outside tabPositions, negative or too large, draws nothing instead of
        // throwing.
        if (tabIndex >= 0 && tabIndex < tabPositions.size) {
            e7g.a
            // Only the selected tab's position feeds the measure policy.
            val currentTabPosition = tabPositions[tabIndex]
            val bottomEnd = bw8.a_4
            val measurePolicy = d7g(currentTabPosition)
            val indicatorModifier = androidx.compose.foundation.layout.f.h(
                androidx.compose.foundation.layout.g.e(
                    androidx.compose.ui.e.a(
                        modifier,
                        bottomEnd,
                        measurePolicy
                    ),
                    2f
                ),
                12f,
                0.0f,
                2
            )
            // Reads the theme inside its own replace group
            composer.startReplaceGroup(1003801869)
            val theme = (composer.consume(LocalAppTheme.local) as ThemeHolder).theme
            // Closes the group opened by K above; the two calls must stay paired around the theme
            // read.
            composer.endReplaceGroup()
            val color = theme.colors.tabIndicator
            val measureBlock = androidx.compose.foundation.a.b(
                indicatorModifier,
                color,
                tie.b(3.0f, 3.0f, 0.0f, 0.0f)
            )
            nr0.a(measureBlock, composer, 0)
        }
    }
}
