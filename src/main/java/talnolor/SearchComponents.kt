/*
 * Gives the search screen its Compose parts in a form that takes an explicit Composer. Each
 * function wraps a composable body and calls it as a plain function of that composer and a changed
 * value of 0. observeState turns LiveData into Compose state, and RunEffect launches an effect
 * keyed by a value. StartSearchEffect and DestinationSearchEffect move the focus to the field
 * whose FocusRequester searchForm attached. SearchAction and HistoryDetailsAction turn row taps
 * from the lists into calls on the view model.
 */
package talnolor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import de.talnolor.android.R
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Lambda

/** The column that a screen's body is drawn in. */
interface BodyScope : ColumnScope

/** The focus handle of a form field. */
typealias FailureHandler = FocusRequester

/** The value of [data] as Compose state, in composer form. */
@Suppress("UNCHECKED_CAST")
fun <T> observeState(data: LiveData<T>, composer: Composer): State<T?> {
    // The state is remembered per data object, so passing a different LiveData starts again from
    // that object's current value.
    val body: @Composable () -> State<T?> = {
        val state = remember(data) { mutableStateOf(data.value) }
        DisposableEffect(data) {
            // Writing each new value into the state makes its readers recompose.
            val observer = Observer<T> { state.value = it }
            // observeForever is not tied to a lifecycle, so the observer is removed only by
            // onDispose below.
            data.observeForever(observer)
            // Runs when data changes or the caller leaves the composition, which ends the
            // subscription to the old LiveData.
            onDispose { data.removeObserver(observer) }
        }
        state
    }
    return (body as (Composer, Int) -> State<T?>)(composer, 0)
}

/** Runs [effect] once for [key] while it stays in the composition (LaunchedEffect), in composer form. */
@Suppress("UNCHECKED_CAST")
fun RunEffect(composer: Composer, effect: Function2<CoroutineScope, Continuation<Unit>, Any?>, key: Any?) {
    // LaunchedEffect cancels the effect and starts it again whenever key changes; effect is cast
    // to a suspend function with a CoroutineScope receiver and run on that scope.
    val body: @Composable () -> Unit = {
        LaunchedEffect(key) { (effect as suspend CoroutineScope.() -> Unit)(this) }
    }
    (body as (Composer, Int) -> Unit)(composer, 0)
}

/** Moves the focus to the start field. */
class StartSearchEffect(private val focus: FailureHandler, completion: Continuation<Unit>?) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Finishes at once without suspending; the scope and continuation are not used.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? = focus.requestFocus()
}

/** Moves the focus to the destination field. */
class DestinationSearchEffect(private val focus: FailureHandler, completion: Continuation<Unit>?) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? = focus.requestFocus()
}

/** A tap on a suggestion or result: it becomes the location of the field; the start's error is cleared. */
class SearchAction(private val startError: MutableState<Boolean>, private val viewModel: SearchViewModelBase) : Function1<Any?, Unit> {
    override fun invoke(item: Any?) {
        // Cleared before the selection, so a chosen location removes the start field's error mark.
        startError.value = false
        // Each item is expected to be a GeoPoint2; any other type fails this cast.
        viewModel.select(item as GeoPoint2)
    }
}

/** A tap on the history details: its request is put into the form. */
class HistoryDetailsAction(arity: Int, private val viewModel: SearchViewModelBase) : Lambda<Unit>(arity), Function1<Any?, Unit> {
    /**
     * historyDetails passes its TalnolorRequestParams, which is the type this cast expects.
     */
    override fun invoke(item: Any?) = viewModel.applyRequest(item as TalnolorRequestParams)
}

/** The parts of the search screen, each in composer form. */
@Suppress("UNCHECKED_CAST")
object SearchComponents {

    /**
     * Every part below runs through this, passing 0 whatever changed value its own caller gave.
     */
    private fun run(composer: Composer, body: @Composable () -> Unit) = (body as (Composer, Int) -> Unit)(composer, 0)

    fun searchForm(
        scope: BodyScope,
        startError: MutableState<Boolean>,
        destinationError: MutableState<Boolean>,
        startText: String,
        startIsCurrentLocation: Boolean,
        destinationText: String,
        onStartText: (String) -> Unit,
        onDestinationText: (String) -> Unit,
        startFocus: FailureHandler,
        destinationFocus: FailureHandler,
        composer: Composer,
        changed: Int,
    ) = run(composer) {
        // Shown instead of startText while startIsCurrentLocation is true; startText is then not
        // displayed.
        val currentPosition = stringResource(R.string.haf_current_position)
        // Attaching startFocus is what lets StartSearchEffect move the focus to this field.
        OutlinedTextField(
            value = if (startIsCurrentLocation) currentPosition else startText,
            onValueChange = onStartText,
            label = { Text(stringResource(R.string.haf_hint_start)) },
            isError = startError.value,
            singleLine = true,
            modifier = Modifier.fillMaxWidth().focusRequester(startFocus),
        )
        // Attaching destinationFocus is what lets DestinationSearchEffect move the focus to this
        // field.
        OutlinedTextField(
            value = destinationText,
            onValueChange = onDestinationText,
            label = { Text(stringResource(R.string.haf_hint_target)) },
            isError = destinationError.value,
            singleLine = true,
            modifier = Modifier.fillMaxWidth().focusRequester(destinationFocus),
        )
    }

    fun suggestionList(scope: BodyScope, suggestions: List<*>, onClick: (Any?) -> Unit, composer: Composer, changed: Int) =
        run(composer) { LocationRows(suggestions, onClick) }

    /**
     * A null results list is drawn as an empty one, so no rows appear.
     */
    fun resultList(scope: BodyScope, results: List<*>?, onClick: (Any?) -> Unit, composer: Composer, changed: Int) =
        run(composer) { LocationRows(results.orEmpty(), onClick) }

    fun loadingIndicator(scope: BodyScope, composer: Composer, changed: Int) =
        run(composer) { CircularProgressIndicator(Modifier.padding(16.dp)) }

    /**
     * Drawn in the theme's error colour.
     */
    fun message(scope: BodyScope, message: CharSequence, composer: Composer, changed: Int) =
        run(composer) { Text(message.toString(), color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp)) }

    fun historyDetails(scope: BodyScope, requestParams: TalnolorRequestParams, onClick: (Any?) -> Unit, composer: Composer, changed: Int) =
        run(composer) {
            // A missing start or target name is shown as empty text, for example " → Main Station"
            // when there is no start.
            Text(
                "${requestParams.startLocation?.name.orEmpty()} → ${requestParams.targetLocation?.name.orEmpty()}",
                modifier = Modifier.fillMaxWidth().clickable { onClick(requestParams) }.padding(16.dp),
            )
        }

    @Composable
    private fun LocationRows(items: List<*>, onClick: (Any?) -> Unit) {
        // Every row is composed at once, not lazily, and each item must be a GeoPoint2; a tap
        // passes the item itself to onClick.
        for (item in items) {
            Text(
                (item as GeoPoint2).name,
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.fillMaxWidth().clickable { onClick(item) }.padding(16.dp),
            )
        }
    }
}
