package talnolor

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.SharingStarted

class OrderReceiptViewModel(
    private val getOrderReceiptUseCase: GetOrderReceiptUseCase,
    private val cacheDirectoryHandle: CacheDirectoryHandle,
    isAuthenticatedUseCase: IsAuthenticatedUseCase,
) : ViewModel() {

    /**
     * Starts as Loading until a result or failure is emitted.
     */
    private val mutableState = MutableStateFlow<Event<*>>(Event.Loading)
    val state: MutableStateFlow<Event<*>> = mutableState

    /**
     * Uncaught coroutine failures are emitted into state.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        emitFailure(throwable, mutableState, null)
    }
    private val pendingFile = MutableStateFlow<Event<File>?>(null)

    private val downloadState = MutableStateFlow<DownloadState>(DownloadState.Idle)
    /**
     * Replays the latest auth value and keeps the upstream alive for 5s after the last subscriber
     * leaves.
     */
    val isAuthenticatedFlow =
        isAuthenticatedUseCase.observe().shareIn(viewModelScope, SharingStarted.WhileSubscribed(5000L, 0L), 1)

    sealed class DownloadState {
        object Idle : DownloadState()
        object InProgress : DownloadState()
        class Loaded(val file: Event<File>) : DownloadState()
    }
}
