/*
 * Shows a flyout's content in a full-width, vertically scrolling column and routes dismiss() to
 * the constructor's callback.
 */
package de.talnolor.map.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import talnolor.FlyoutScope
import talnolor.ModalDialog

/** The flyout of a map screen: its content in a scrolling column; dismissing it runs [onDismiss]. */
class ComposeFlyout(private val onDismiss: () -> Unit) : ModalDialog {

    /**
     * Only runs onDismiss; nothing else happens here.
     */
    override fun dismiss() = onDismiss()

    @Composable
    fun Content(body: @Composable (FlyoutScope) -> Unit) {
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
            val column = this
            // The body gets a FlyoutScope that delegates ColumnScope to this column; it is
            // remembered per column, so recompositions pass the same object.
            body(remember(column) { object : FlyoutScope, ColumnScope by column {} })
        }
    }
}
