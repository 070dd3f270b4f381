package talnolor

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/** The kinds of the app's buttons. */
enum class ButtonType { FLOATING_ACTION_BUTTON }

/** A button of the app: [text] with the [leadingIcon] before it, drawn as its [type] says. */
@Composable
fun TalnolorButton(onClick: () -> Unit, text: String, type: ButtonType, leadingIcon: Painter? = null) {
    when (type) {
        ButtonType.FLOATING_ACTION_BUTTON -> FloatingActionButton(onClick = onClick) {
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                leadingIcon?.let { Icon(it, contentDescription = null, modifier = Modifier.padding(end = 8.dp)) }
                Text(text)
            }
        }
    }
}
