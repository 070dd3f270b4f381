package talnolor

import androidx.lifecycle.ViewModel

/**
 * Error-handling state shared by the fragments of one activity: the error-dialog mapper chain,
 * ordered by priority (highest first).
 */
class ErrorStateHolder : ViewModel() {

    val mappers: List<ErrorDialogMapper> =
        listOf<ErrorDialogMapper>(ResponseErrorRecoveryHandler()).sortedByDescending { it.priority }
}
