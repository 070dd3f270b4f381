/*
 * Composable body of the search screen, called with a scope, the composer and Compose's
 * changed-flag mask. It remembers two error flags and two FailureHandlers across recompositions
 * and observes the view model's form state. It runs remembered effects when a focus event is
 * consumed, then draws the search form. Depending on the error condition, it then shows either
 * suggestions, loading and a message, or optional history details followed by the result list.
 * Every start/end group pair must keep its key and order, because Compose matches remembered slots
 * by their position in these groups.
 */
package talnolor

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class SearchScreen(
    private val viewModel: SearchViewModelBase
) : Function3<BodyScope, Composer, Int, Unit> {

    /**
     * The Int is Compose's changed-flag mask; it is copied into compositionLocalMap so the scope's
     * bits can be filled in.
     */
    override fun invoke(columnScope: BodyScope, composer: Composer, i: Int) {
        var compositionLocalMap: Int = i
        val capturedColumnScope = columnScope
        // When no bit under mask 6 is set, the scope's state is unknown, so the composer is asked
        // and 4 (changed) or 2 (unchanged) is ORed in.
        if ((compositionLocalMap and 6) == 0) {
            if (composer.changed(capturedColumnScope)) {
                compositionLocalMap = compositionLocalMap or 4
            } else {
                compositionLocalMap = compositionLocalMap or 2
            }
        }
        // Skipping needs exactly 18 under mask 19: unchanged scope (2) plus bit 16, with bit 1
        // clear. For example, i = 16 with an unchanged scope becomes 18, and 18 and 19 is 18, so
        // the body is skipped if the composer allows it.
        if ((compositionLocalMap and 19) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // rememberedValue returns Composer.Empty only on the first composition at this
            // position, so the false state is created once and then reused; each remembered value
            // below follows the same pattern.
            composer.startReplaceableGroup(816953626)
            val it816953626 = composer
            var startError = it816953626.rememberedValue()
            if (startError === Composer.Empty) {
                startError = mutableStateOf(false)
                it816953626.updateRememberedValue(startError)
            }
            startError as MutableState<Boolean>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(816956186)
            val it816956186 = composer
            var destinationError = it816956186.rememberedValue()
            if (destinationError === Composer.Empty) {
                destinationError = mutableStateOf(false)
                it816956186.updateRememberedValue(destinationError)
            }
            destinationError as MutableState<Boolean>
            composer.endReplaceableGroup()
            val formState: HomeScreenViewModelBase.FormState = viewModel.formState
            val startTextState = observeState(formState.startText, composer)
            val destinationTextState = observeState(formState.destinationText, composer)
            // Both FailureHandlers are created once and shared by the search form and the focus
            // effects, so they all work with the same instances.
            val startFailureHandler = composer
            startFailureHandler.startReplaceableGroup(816963893)
            val it816963893: Composer = startFailureHandler
            var startFailure = it816963893.rememberedValue()
            if (startFailure === Composer.Empty) {
                startFailure = FailureHandler()
                it816963893.updateRememberedValue(startFailure)
            }
            startFailure as FailureHandler
            startFailureHandler.endReplaceableGroup()
            val destinationFailureHandler = composer
            destinationFailureHandler.startReplaceableGroup(816966517)
            val it816966517: Composer = destinationFailureHandler
            var destinationFailure = it816966517.rememberedValue()
            if (destinationFailure === Composer.Empty) {
                destinationFailure = FailureHandler()
                it816966517.updateRememberedValue(destinationFailure)
            }
            destinationFailure as FailureHandler
            destinationFailureHandler.endReplaceableGroup()
            val startFocusEventState = observeState(formState.startFocusEvent, composer)
            val startLocationState = observeState(formState.startLocation, composer)
            val destinationLocationState = observeState(formState.destinationLocation, composer)
            val resultsState = observeState(formState.results, composer)
            val historyItemState = observeState(formState.historyItem, composer)
            val historyDetailsVisibleState = observeState(formState.historyDetailsVisible, composer)
            // This group wraps the conditional effect, so the slots that follow stay aligned
            // whether or not the effect runs.
            composer.startReplaceableGroup(816984332)
            val event = startFocusEventState.value
            // The effect is scheduled only when consume() returns true; a null event or a false
            // result skips it.
            if (event?.consume() == true) {
                val startEventContent = startFocusEventState.value
                composer.startReplaceableGroup(816987122)
                val it816987122: Composer = composer
                var effect = it816987122.rememberedValue()
                if (effect === Composer.Empty) {
                    // Created once with the start FailureHandler captured; because that handler is
                    // itself remembered, the captured instance does not go stale.
                    effect = StartSearchEffect(startFailure, null)
                    it816987122.updateRememberedValue(effect)
                }
                effect as Function2<CoroutineScope, Continuation<Unit>, Any?>
                composer.endReplaceableGroup()
                RunEffect(
                    composer,
                    effect,
                    startEventContent
                )
            }
            composer.endReplaceableGroup()
            val destinationFocusEventState = observeState(formState.destinationFocusEvent, composer)
            composer.startReplaceableGroup(816993950)
            val destinationEvent = destinationFocusEventState.value
            // Same pattern as the start event, but using the destination FailureHandler.
            if (destinationEvent?.consume() == true) {
                val destinationEventContent = destinationFocusEventState.value
                composer.startReplaceableGroup(816997112)
                val it816997112: Composer = composer
                var effect = it816997112.rememberedValue()
                if (effect === Composer.Empty) {
                    effect = DestinationSearchEffect(destinationFailure, null)
                    it816997112.updateRememberedValue(effect)
                }
                effect as Function2<CoroutineScope, Continuation<Unit>, Any?>
                composer.endReplaceableGroup()
                RunEffect(
                    composer,
                    effect,
                    destinationEventContent
                )
            }
            composer.endReplaceableGroup()
            // Missing texts become empty strings, and startIsCurrentLocation is false when no
            // start location is set.
            val startText = startTextState.value ?: ""
            val startIsCurrentLocation = startLocationState.value?.type == LocationKind.CURRENT_POS
            val destinationText = destinationTextState.value ?: ""
            composer.startReplaceableGroup(817010001)
            // Because of changedInstance, the bound reference is rebuilt when formState is a
            // different instance, so typed text reaches the current form state.
            var startTextedChange: Boolean = composer.changedInstance(formState)
            val startTextedChange2 = composer
            var startTextChanged = startTextedChange2.rememberedValue()
            if (startTextedChange || startTextChanged === Composer.Empty) {
                startTextChanged = formState::enterStartText
                startTextedChange2.updateRememberedValue(startTextChanged)
            }
            val startTextChangeCallback = startTextChanged as Function1<String, Unit>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(817011639)
            var destinationTextedChange: Boolean = composer.changedInstance(formState)
            val destinationTextedChange2 = composer
            var destinationTextChanged = destinationTextedChange2.rememberedValue()
            if (destinationTextedChange || destinationTextChanged === Composer.Empty) {
                destinationTextChanged = formState::enterDestinationText
                destinationTextedChange2.updateRememberedValue(destinationTextChanged)
            }
            val destinationTextChangeCallback = destinationTextChanged as Function1<String, Unit>
            composer.endReplaceableGroup()
            // Only the scope's bits (mask 14) are forwarded from the caller, ORed with a fixed
            // flag constant.
            SearchComponents.searchForm(
                capturedColumnScope,
                startError,
                destinationError,
                startText,
                startIsCurrentLocation,
                destinationText,
                startTextChangeCallback,
                destinationTextChangeCallback,
                startFailure,
                destinationFailure,
                composer,
                (compositionLocalMap and 14) or 0x360001b0
            )
            composer.startReplaceableGroup(817018080)
            val it817018080: Composer = composer
            // SearchAction captures startError and the view model and is rebuilt when the view
            // model instance changes; the suggestion list and the result list both use it.
            val viewModelChanged = it817018080.changedInstance(viewModel)
            var invoke = it817018080.rememberedValue()
            if (viewModelChanged || invoke === Composer.Empty) {
                invoke = SearchAction(startError, viewModel)
                it817018080.updateRememberedValue(invoke)
            }
            val onClick = invoke as Function1<Any?, Unit>
            composer.endReplaceableGroup()
            // True when a side's error flag is set and that side has either a location or an empty
            // text. For example, startError true, startLocation null, startText "Ber" and
            // destinationError false give false, so the suggestions branch runs; with startText ""
            // it is true instead.
            val hasError = (startError.value && ((startLocationState.value != null) || startTextState.value.isNullOrEmpty())) || (destinationError.value && ((destinationLocationState.value != null) || destinationTextState.value.isNullOrEmpty()))
            if (!hasError) {
                // The group opened here closes after the message; the keys -441303777 and
                // -441702685 keep the two branches in separate groups.
                composer.startReplaceableGroup(-441303777)
                val suggestionsValue = observeState(formState.suggestions, composer).value
                // An empty list is treated like null, so the suggestion list is not composed at
                // all.
                val suggestions = if (suggestionsValue.isNullOrEmpty()) null else suggestionsValue
                composer.startReplaceableGroup(817053763)
                if (suggestions != null) {
                    SearchComponents.suggestionList(
                        capturedColumnScope,
                        suggestions,
                        onClick,
                        composer,
                        compositionLocalMap and 14
                    )
                }
                composer.endReplaceableGroup()
                val showLoadingState = observeState(formState.showLoading, composer)
                composer.startReplaceableGroup(817058785)
                // showLoading is nullable, so only an explicit true shows the indicator.
                if (showLoadingState.value == true) {
                    SearchComponents.loadingIndicator(capturedColumnScope, composer, compositionLocalMap and 14)
                }
                composer.endReplaceableGroup()
                val messageState = observeState(formState.message, composer).value
                // The message has no group of its own and relies on the enclosing branch group.
                if (messageState != null) {
                    SearchComponents.message(
                        capturedColumnScope,
                        messageState,
                        composer,
                        compositionLocalMap and 14
                    )
                }
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(-441702685)
                val historyItem = historyItemState.value
                // data must be TalnolorRequestParams or null, otherwise this cast throws.
                val requestParams = historyItem?.data as TalnolorRequestParams?
                composer.startReplaceableGroup(817037846)
                // History details need both request params from the history item and the
                // visibility flag set to true; otherwise only the result list appears.
                if (requestParams != null && historyDetailsVisibleState.value == true) {
                    composer.startReplaceableGroup(817041044)
                    val it817041044: Composer = composer
                    val historyViewModelChanged = it817041044.changedInstance(viewModel)
                    var historyInvoke = it817041044.rememberedValue()
                    if (historyViewModelChanged || historyInvoke === Composer.Empty) {
                        // Rebuilt when the view model instance changes, the same way as
                        // SearchAction.
                        historyInvoke = HistoryDetailsAction(3, viewModel)
                        it817041044.updateRememberedValue(historyInvoke)
                    }
                    val onClick2 = historyInvoke as Function1<Any?, Unit>
                    composer.endReplaceableGroup()
                    SearchComponents.historyDetails(
                        capturedColumnScope,
                        requestParams,
                        onClick2,
                        composer,
                        (compositionLocalMap and 14) or 0x40
                    )
                }
                composer.endReplaceableGroup()
                // The result list is always composed in this branch and shares onClick with the
                // suggestion list.
                SearchComponents.resultList(
                    capturedColumnScope,
                    resultsState.value,
                    onClick,
                    composer,
                    compositionLocalMap and 14
                )
                composer.endReplaceableGroup()
            }
        }
    }
}
