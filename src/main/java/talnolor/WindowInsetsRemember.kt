/*
 * Returns a padding modifier built from the current holder's padding insets, remembered so that a
 * new one is created only when the holder instance changes.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class WindowInsetsRemember
{
    @Composable
    operator fun invoke(modifier: Modifier): Modifier
    {
        val holder = WindowInsetsHolder.current()

        return remember(holder) { InsetsPaddingModifier(holder.paddingInsets) }
    }
}
