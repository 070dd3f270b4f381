package talnolor

import kotlin.jvm.internal.Lambda

/**
 * Composable slot that renders four connection icons.
 */
class ContentSlotLambda(
    val first: ConnectionIcon,
    val second: ConnectionIcon,
    val third: ConnectionIcon,
    val fourth: ConnectionIcon,
    val enabled: Boolean,
    val valueProvider: Function0<Float>,
    val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // The lowest bit of changed is set before passing it on; the incoming flags are ignored.
        val updatedChanged = v.b(changed or 1)
        ConnectionIconSlots.content(
            first, second, third, fourth, enabled, valueProvider, composer, updatedChanged
        )
    }
}
