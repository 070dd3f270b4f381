package talnolor

import android.util.TypedValue
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** What the customer screens resolve their view models from. */
interface CustomerEntryPoint {
    fun viewModelFactory(): ZvpViewModelFactory.Factory
}

typealias ComponentLookup = ComponentProvider

/** A value handed on once: [consume] runs for the first reader only. */
class Consumable<T>(private var value: T?) {
    fun consume(block: (T) -> Unit) {
        value?.also { value = null }?.let(block)
    }
}

/** The colour of the theme attribute [attr] in [view]'s context. */
fun themeColor(attr: Int, view: View): Int {
    val value = TypedValue()
    view.context.theme.resolveAttribute(attr, value, true)
    return value.data
}

/**
 * Deleting the customer account: customer_rest deletes it and the login ends, or names the page
 * where the customer completes the deletion.
 */
class DeleteProfileViewModel internal constructor(private val customerApi: CustomerApi, private val logout: suspend () -> Unit) : ViewModel() {
    sealed class State {
        object Idle : State()
        object Loading : State()
        class Done(val success: Boolean) : State()
        class Url(val navigateUrl: Consumable<String>) : State()
    }

    val state = MutableStateFlow<State>(State.Idle)
    val errorFlow = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))

    fun onDeleteClicked() {
        viewModelScope.launch {
            state.value = State.Loading
            state.value = try {
                val web = customerApi.deleteCustomer()?.deletionUrl
                if (web != null) {
                    State.Url(Consumable(web))
                } else {
                    logout()
                    State.Done(true)
                }
            } catch (e: Exception) {
                errorFlow.value = AuthResult(e)
                State.Idle
            }
        }
    }
}
