package talnolor

/**
 * Grouped colors for different FormViewState's.
 *
 * @param default Color scheme in default view state.
 * @param active Color scheme in view state active.
 * @param selected Color scheme in view state selected.
 * @param hovered Color scheme in view state hovered.
 * @param error Color scheme in view state error.
 */
data class FormStateColors(
    val default: BadgeColors2 = BadgeColors2(),
    val active: BadgeColors2 = BadgeColors2(),
    val selected: BadgeColors2 = BadgeColors2(),
    val hovered: BadgeColors2 = BadgeColors2(),
    val error: BadgeColors2 = BadgeColors2(),
)
