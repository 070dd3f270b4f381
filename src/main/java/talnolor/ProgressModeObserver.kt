/*
 * Passes the progress flag to the current progress view, and a null flag counts as not in
 * progress.
 */
package talnolor

internal class ProgressModeObserver(private val viewModel: ProgressViewModel) :
    (Boolean?) -> Unit {

    override fun invoke(inProgress: Boolean?) {
        val progressState = viewModel.progressState.value
        progressState.progressView.setProgressMode(inProgress == true)
    }
}
