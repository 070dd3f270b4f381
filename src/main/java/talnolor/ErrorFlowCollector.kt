package talnolor

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import de.talnolor.android.R
import kotlinx.coroutines.flow.Flow

/**
 * Handles the errors of one fragment's error flow: an error a mapper can recover from is retried
 * at once; any other is shown in an [ErrorDialogFragment] on [fragmentManager], which answers
 * under [requestKey].
 */
class ErrorFlowCollector(
    val errorFlowProvider: () -> Flow<AuthResult<out Throwable>>,
    private val fragmentManager: FragmentManager,
    private val context: () -> Context,
    private val requestKey: String,
    private val onErrorHandled: (Bundle) -> Unit,
    private val errorStateHolder: ErrorStateHolder,
) {

    suspend fun handleError(throwable: Throwable) {
        val mappers = errorStateHolder.mappers
        if (mappers.any { it.canRecover(throwable) }) {
            val result = Bundle()
            result.putSerializable("de.rendavia.mobility.core.ui.RECOVER_ACTION", RecoverAction.RETRY)
            onErrorHandled(result)
            return
        }
        // The first mapper that builds a dialog wins; an error no mapper knows gets the generic
        // dialog, which offers a retry.
        val error = mappers.firstNotNullOfOrNull { it.toDialogError(throwable) }
            ?: DialogResult.DialogError(
                null,
                CharSequenceText(context().getText(R.string.eos_mob_core__error_generic_message)),
                true,
                throwable,
            )
        ErrorDialogFragment.create(error, requestKey).show(fragmentManager, requestKey)
    }
}
