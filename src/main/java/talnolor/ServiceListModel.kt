/*
 * Gives the service list its row types, row diffing, click routing and view model. The view model
 * loads services from ServiceApi into one state flow of results, from which it derives a progress
 * flag and the rows (a single error row on failure). It passes navigation and error events out as
 * state flows of AuthResult. The click listeners forward adapter taps to the adapter's handlers,
 * and ErrorObserver calls retry when the shown error returns the RETRY recover action.
 */
package talnolor

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import de.rendavia.mobility.zvp.ui.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** A row of the service list: a service of the customer, or the error of loading them. */
sealed class ServiceListItem {
    data class Service(val identifier: String, val headline: String, val status: ServiceStatus, val icon: Int) : ServiceListItem()
    data class ErrorItem(val error: Throwable) : ServiceListItem()
}

typealias ServiceClickHandler = (ServiceListItem.Service) -> Unit
typealias ErrorHandler = (ServiceListItem.ErrorItem) -> Unit
typealias RetryHandler = () -> Unit

class ServiceDiffCallback : DiffUtil.ItemCallback<ServiceListItem>() {
    /**
     * Services match by identifier, so a changed status or headline for the same service counts as
     * an update, not a removal plus an insert. Any other pair, such as two error rows, matches
     * only when the rows are equal.
     */
    override fun areItemsTheSame(oldItem: ServiceListItem, newItem: ServiceListItem) =
        if (oldItem is ServiceListItem.Service && newItem is ServiceListItem.Service) oldItem.identifier == newItem.identifier else oldItem == newItem

    /**
     * Relies on data class equality over all fields, so any changed field triggers a rebind.
     */
    override fun areContentsTheSame(oldItem: ServiceListItem, newItem: ServiceListItem) = oldItem == newItem
}

internal class ServiceItemClickListener(private val holder: ServiceListAdapter.ServiceViewHolder, private val adapter: ServiceListAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        // The position is NO_POSITION while the holder is being removed or not yet laid out, and
        // indexing currentList with -1 would throw.
        val position = holder.bindingAdapterPosition
        // Only Service rows reach onServiceListItemClick, because a tap on an error row resolves
        // to null and is ignored.
        if (position != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
            (adapter.currentList[position] as? ServiceListItem.Service)?.let(adapter.onServiceListItemClick)
        }
    }
}

internal class ShowErrorClickListener(private val adapter: ServiceListAdapter, private val item: ServiceListItem.ErrorItem) : View.OnClickListener {
    override fun onClick(view: View) = adapter.onShowError(item)
}

internal class RetryClickListener(private val adapter: ServiceListAdapter) : View.OnClickListener {
    override fun onClick(view: View) = adapter.onRetry()
}

fun Context.resolveColorStateList(attrResId: Int): ColorStateList? = resolveColorStateList(attrResId, this)

/** The navigation of the fragment's nav host. */
object FragmentNavigation {
    fun from(fragment: Fragment): NavController = fragment.findNavController()

    fun of(fragment: Fragment): NavController = from(fragment)
}

/** After the error of the service list was shown, a retry loads the list again. */
class ErrorObserver(private val fragment: ServiceListFragment) : (Bundle) -> Unit {
    override fun invoke(result: Bundle) {
        // Any other recover action, or none, leaves the list as it is.
        if (result.getRecoverAction() == RecoverAction.RETRY) fragment.viewModel.retry()
    }
}

/** The component that gives the service list its view model. */
interface ServiceListComponent {
    fun viewModelFactory(): ZvpViewModelFactory.Factory
}

/** The customer's ZVP services with their status; a tap opens the service's management. */
class ServiceListViewModel(private val services: ServiceApi, private val serviceIcon: Int) : ViewModel() {
    /**
     * Carries what the fragment needs to open a service: its identifier, a title and the
     * destination id.
     */
    class Navigate(val identifier: String, val title: CharSequence, val destination: Int)

    /**
     * AuthResult(null) stands for no error event yet.
     */
    val errorFlow = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))
    private val items = MutableStateFlow<AgreementsResult<List<ServiceDto>>>(AgreementsResult.Loading(null))
    /**
     * True only while the result is Loading, so Success and Failure both hide the progress bar.
     */
    val progressFlow: Flow<Boolean> = items.map { it is AgreementsResult.Loading }
    /**
     * Loading(null) maps to an empty list through orEmpty, so the rows clear while a retry runs.
     * Status is mapped by enum name, and valueOf throws IllegalArgumentException for a name that
     * ServiceStatus lacks.
     */
    val servicesFlow: Flow<List<ServiceListItem>> = items.map { result ->
        when (result) {
            is AgreementsResult.Failure -> listOf(ServiceListItem.ErrorItem(result.extra as Throwable))
            else -> result.value.orEmpty().map { ServiceListItem.Service(it.serviceIdentifier, it.serviceName, ServiceStatus.valueOf(it.status.name), serviceIcon) }
        }
    }
    val navigationFlow = MutableStateFlow(AuthResult<Navigate>(null))

    init {
        // The first load starts when the view model is constructed, so no call from the fragment
        // is needed.
        retry()
    }

    fun retry() {
        viewModelScope.launch {
            // Setting Loading first turns the progress on and clears the rows before the fetch
            // suspends.
            items.value = AgreementsResult.Loading(null)
            items.value = try {
                AgreementsResult.Success(services.fetchServices())
            } catch (e: Exception) {
                // The exception goes in as the failure's extra, which servicesFlow casts back to a
                // Throwable for the error row.
                AgreementsResult.failure(null, e)
            }
        }
    }

    fun onServiceClick(item: ServiceListItem.Service) {
        // For example, tapping service "xixo" titled "Check-in" emits Navigate("xixo", "Check-in",
        // the service management destination).
        navigationFlow.value = AuthResult(Navigate(item.identifier, item.headline, R.id.eos_mob_zvp__nav_fragment_service_management))
    }

    fun setError(item: ServiceListItem.ErrorItem) {
        errorFlow.value = AuthResult(item.error)
    }
}
