package talnolor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The loading spinner, [size] dp wide when given, centred in [modifier]'s bounds. */
@Composable
fun LoadingIndicator(modifier: Modifier = Modifier, size: Int? = null) {
    Box(modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(if (size != null) Modifier.size(size.dp) else Modifier)
    }
}
