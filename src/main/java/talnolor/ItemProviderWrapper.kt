/*
 * Adapts a horizontal alignment to a two-argument callable that aligns size 0 within width p1 for
 * direction p2.
 */
package talnolor

import androidx.compose.ui.Alignment

class ItemProviderWrapper(val provider: Alignment.Horizontal) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? =
        provider.align(0, (p1 as Number).toInt(), p2 as LayoutDirection)
}
