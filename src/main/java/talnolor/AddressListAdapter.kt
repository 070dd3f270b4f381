package talnolor

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.customer.ui.R
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import talnolor.AddressListViewModel.AddressListItem

/** A value handed on once: [getIfNotHandled] gives it to the first reader only. */
class SingleEvent<out T>(value: T?) {
    private var content: @UnsafeVariance T? = value

    fun getIfNotHandled(): T? = content.also { content = null }

    companion object {
        val EMPTY = SingleEvent<Nothing>(null)
    }
}

/** Which errors of a screen the user is told of. */
fun interface ExceptionHandling {
    fun shouldNotify(error: Throwable): Boolean
}

/** Puts an error that ends a coroutine into [errorState], for the screen to show. */
class ErrorEventExceptionHandler(private val errorState: MutableStateFlow<SingleEvent<Throwable>>) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        errorState.value = SingleEvent(exception)
    }
}

/** A list item of a kind the list does not know. */
class UnknownItemException : IllegalStateException("unknown list item")

/** Shows each error of [errorState] in the error dialog; [onResult] gets the user's answer. */
fun Fragment.setupErrorDispatcher(errorState: Flow<SingleEvent<Throwable>>, onResult: (Bundle) -> Unit) =
    observeErrorFlow(errorState.map { AuthResult(it.getIfNotHandled()) }, onErrorHandled = onResult)

/** What the user chose in the error dialog of [bundle]. */
internal fun getRecoverAction(bundle: Bundle): RecoverAction? = bundle.getRecoverAction()

/** Hands on the values that are set (true) to [downstream]. */
class ForwardingCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) downstream.emit(true)
    }
}

/** The navigation of [fragment]'s nav host. */
fun get(fragment: Fragment): NavController = fragment.findNavController()

fun NavController.navigateBack() = popBackStack()

typealias EosMobCustomerFragmentAddressListBinding = AddressListBinding

/**
 * The address list: a divider per address type, then its address (a click opens it, a long click
 * deletes it) or a row to add it; an error row on top shows the error again or retries.
 */
class AddressListAdapter(
    private val onAddressClick: (AddressType, String?) -> Unit,
    private val onShowError: (Throwable) -> Unit,
    private val onRetry: () -> Unit,
    private val onLongClick: (AddressListItem.Address) -> Unit,
) : ListAdapter<AddressListItem, AddressListAdapter.ItemHolder>(DiffCallback()) {
    class ItemHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemHolder(
        TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding / 2, padding, padding / 2)
            compoundDrawablePadding = padding
        },
    )

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val view = holder.text
        view.setOnClickListener(null)
        view.setOnLongClickListener(null)
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        when (val item = getItem(position)) {
            is AddressListItem.Divider -> view.setText(item.title)
            is AddressListItem.Address -> {
                view.text = listOf(item.addressee, item.firstAddressLine, item.secondAddressLine).joinToString("\n")
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
                view.setOnClickListener { onAddressClick(item.type, item.addressId) }
                view.setOnLongClickListener { onLongClick(item).let { true } }
            }
            is AddressListItem.NotSet -> {
                view.setText(item.title)
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
                view.setOnClickListener { onAddressClick(item.type, null) }
            }
            is AddressListItem.ErrorItem -> {
                view.setText(R.string.eos_mob_customer__address_list_error)
                view.setOnClickListener { onRetry() }
                view.setOnLongClickListener { onShowError(item.throwable).let { true } }
            }
            AddressListItem.PlaceHolder -> view.text = ""
        }
    }
}
