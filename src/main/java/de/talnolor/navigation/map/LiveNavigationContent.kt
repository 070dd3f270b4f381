/*
 * Shows the running navigation's current instruction as white text on a full-width blue bar, and
 * shows nothing while there is no navigation service, engine or instruction.
 */
package de.talnolor.navigation.map

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import talnolor.NavigationManager

/** The live navigation over the map: the running navigation's current instruction; nothing without one. */
@Composable
fun LiveNavigationContent() {
    val instruction = NavigationManager.instance.getNavigationService()?.engine?.instruction ?: return
    // The background comes before the padding in the modifier chain, so the blue also fills the 12
    // dp around the text.
    Text(instruction, Modifier.fillMaxWidth().background(Color(0xFF0D47A1)).padding(12.dp), color = Color.White)
}
