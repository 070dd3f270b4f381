package talnolor

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.talnolor.android.R
import de.talnolor.utils.ErrorMessageFormatter

/** The views of a screen's error state ([UiState]). */
object UiStateViews {
    /** The error that [state] holds, as the app's error text, under the error caption when [showTitle]; nothing without an error. */
    @Composable
    fun UiStateContent(state: UiState, showTitle: Boolean) {
        val error = state.content ?: return
        val context = LocalContext.current
        Column(Modifier.padding(16.dp)) {
            if (showTitle) Text(stringResource(R.string.haf_error_caption), style = MaterialTheme.typography.titleMedium)
            Text(ErrorMessageFormatter.formatErrorForOutput(context, error).toString())
        }
    }

    /** Composer form of [UiStateContent]. */
    fun uiStateContent(state: UiState, showTitle: Boolean, composer: Composer?, changed: Int) {
        runComposable(composer!!) { UiStateContent(state, showTitle) }
    }
}
