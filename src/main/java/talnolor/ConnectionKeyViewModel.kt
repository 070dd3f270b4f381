/*
 * Backs a connection-key screen with a refresh switch, the shown key and a copy action. The
 * refresh flag is read from preferences at start and flipped by toggleSwitch. Through
 * flatMapLatest it picks either the provider's live key in dash groups or a fixed placeholder.
 * Copying takes the first non-null value of that flow and publishes it for the screen. Uncaught
 * failures in the shared scope land in the error flow.
 */
package talnolor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class ConnectionKeyViewModel(
    private val getConnectionKeyUseCase: GetConnectionKeyUseCase,
    private val getPreferencesUseCase: GetPreferencesUseCase,
    private val changePreferencesUseCase: ChangePreferencesUseCase,
) : ViewModel() {
    val error = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))

    /**
     * Any uncaught exception from coroutines launched in this scope is passed to postError
     * together with the error flow.
     */
    private val scope = viewModelScope + CoroutineExceptionHandler { _, throwable ->
        postError(throwable, error, null)
    }

    private val visibleState = MutableStateFlow(false)
    val visible = visibleState.asStateFlow()

    private val refreshingState = MutableStateFlow(false)
    val refreshing = refreshingState.asStateFlow()

    private val connectionKeyState = MutableStateFlow(AuthResult<CopyToClipboard>(null))
    val connectionKeyFlowState = connectionKeyState.asStateFlow()

    init {
        scope.launch {
            // Until this read finishes, refreshing stays false, so the placeholder shows first.
            refreshingState.value = getPreferencesUseCase().shouldRefreshConnectionKey
        }
    }

    // Shows the formatted key only while refreshing is enabled, a placeholder otherwise.
    @OptIn(ExperimentalCoroutinesApi::class)
    val connectionKey: Flow<String?> = refreshing.flatMapLatest { isRefreshing ->
        if (isRefreshing) {
            ConnectionKeyFlow(getConnectionKeyUseCase.getProvider())
        } else {
            flowOf("XXXX-XXXX-XXXX")
        }
    }

    /** Stores the new refresh setting, then shows it on the switch. */
    fun toggleSwitch() {
        scope.launch {
            // If storing the preference throws, the state below is not flipped, so the switch
            // keeps its old value and the failure goes to the error flow.
            val refresh = !refreshingState.value
            changePreferencesUseCase(ZvpPreferences(shouldRefreshConnectionKey = refresh))
            refreshingState.value = refresh
        }
    }

    /** Hands the key that is shown to the screen for the clipboard; the button loads meanwhile. */
    fun handleCopyConnectionKey() {
        scope.launch {
            visibleState.value = true
            try {
                // first() collects connectionKey anew and stops at its first non-null value; with
                // refreshing off this is the placeholder text.
                connectionKeyState.value = AuthResult(CopyToClipboard(connectionKey.filterNotNull().first()))
            } finally {
                // Runs on success, failure or cancellation, so the loading flag is always cleared.
                visibleState.value = false
            }
        }
    }

    class ConnectionKeyFlow(private val source: Flow<AgreementsResult<String?>>) : Flow<String?> {
        override suspend fun collect(collector: FlowCollector<String?>) {
            source.collect(ConnectionKeyMapper(collector))
        }

        // Splits the key into groups of four characters joined by dashes.
        private class ConnectionKeyMapper(private val collector: FlowCollector<String?>) : FlowCollector<AgreementsResult<String?>> {
            override suspend fun emit(value: AgreementsResult<String?>) {
                // Example: "ABCDEFGHIJ" becomes "ABCD-EFGH-IJ"; a null key is passed on as null.
                collector.emit(value.value?.chunked(4)?.joinToString("-"))
            }
        }
    }

    data class CopyToClipboard(val text: String)
}
