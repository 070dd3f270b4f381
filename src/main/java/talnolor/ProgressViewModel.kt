package talnolor

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** A screen's progress state: the view that shows whether it is loading (ProgressModeObserver). */
class ProgressViewModel(progressView: ProgressView) : ViewModel() {
    fun interface ProgressView {
        fun setProgressMode(inProgress: Boolean)
    }

    class ProgressState(val progressView: ProgressView)

    val progressState = MutableStateFlow(ProgressState(progressView))
}
