/*
 * Downloads an order receipt into the cache directory and publishes it on flows. downloadState
 * tracks the run, while state and pendingFile receive the file event on success. Failures are
 * passed, together with state, to emitFailure through the exception handler.
 */
package talnolor

import talnolor.ReceiptEvent as Event
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class OrderReceiptViewModel(
    private val getOrderReceiptUseCase: GetOrderReceiptUseCase,
    private val cacheDirectoryHandle: CacheDirectoryHandle,
    isAuthenticatedUseCase: IsAuthenticatedUseCase,
) : ViewModel() {

    private val mutableState = MutableStateFlow<Event<*>>(Event.Loading)
    /**
     * Exposes the same MutableStateFlow instance, so callers can also write to it.
     */
    val state: MutableStateFlow<Event<*>> = mutableState

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        emitFailure(throwable, mutableState, null)
    }
    private val pendingFile = MutableStateFlow<Event<File>?>(null)

    private val downloadState = MutableStateFlow<DownloadState>(DownloadState.Idle)
    /**
     * Keeps the upstream running for 5 s after the last subscriber leaves and replays the latest
     * value to new subscribers; that cached value is dropped as soon as sharing stops.
     */
    val isAuthenticatedFlow =
        isAuthenticatedUseCase.isAuthenticatedFlow.shareIn(viewModelScope, SharingStarted.WhileSubscribed(5000L, 0L), 1)

    /** The receipt's download: idle, running, or loaded with its file. */
    val receipt: StateFlow<DownloadState> = downloadState

    /** Downloads the receipt of [orderId] into the cache directory; a download already running is not started again. */
    fun downloadReceipt(orderId: String) {
        // Only InProgress blocks a new run; from Idle or Loaded a fresh download starts.
        if (downloadState.value == DownloadState.InProgress) return
        downloadState.value = DownloadState.InProgress
        viewModelScope.launch(exceptionHandler) {
            try {
                val file = Event.Success(fetchOrderReceipt(orderId, cacheDirectoryHandle.directory, getOrderReceiptUseCase))
                pendingFile.value = file
                mutableState.value = file
                downloadState.value = DownloadState.Loaded(file)
            } finally {
                // The state is still InProgress here only when the fetch threw or was cancelled,
                // so it returns to Idle instead of staying stuck.
                if (downloadState.value == DownloadState.InProgress) downloadState.value = DownloadState.Idle
            }
        }
    }

    sealed class DownloadState {
        object Idle : DownloadState()
        object InProgress : DownloadState()
        class Loaded(val file: Event<File>) : DownloadState()
    }
}
