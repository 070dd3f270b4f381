package talnolor

import android.content.Intent
import android.provider.Settings
import androidx.paging.PagingSource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.rendavia.mobility.library.LibraryComponent
import de.rendavia.mobility.ticketlist.ui.TicketDashboardViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import java.time.Instant

/**
 * The ticket-list part of the library component: the dashboard's view model with its use cases
 * (login state and personal data from the auth part, the tickets, the ticket viewer's intent).
 */
class TicketListPart(private val host: LibraryHostComponent) {

    /**
     * The signed-in customer's tickets that are still valid, from the entitlement service (none
     * without a login); refreshed as the dashboard asks.
     */
    val tickets = object : GetTicketListUseCase {
        val state = MutableStateFlow<AgreementsResult<List<TicketMeta>>>(AgreementsResult.Success(emptyList()))

        override fun tickets(): Flow<AgreementsResult<List<TicketMeta>>> = state

        override suspend fun refreshTickets() {
            val authId = host.authPart.userTokenService.getCurrentAuthId(false)
                ?: return run { state.value = AgreementsResult.Success(emptyList()) }
            state.value = try {
                // The purchased-ticket store keeps them; expired ones are purged first.
                CleanUpEntitlementsRoutine(entitlements, currentAuthId).run()
                val entities = entitlements.loadEntitlement(authId)
                AgreementsResult.Success(
                    entities.map { it.toDisplayModel(deviceId.id()) }.sortedWith(TicketMetaComparator()),
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AgreementsResult.failure(state.value.dataOrNull(), e)
            }
        }
    }

    private val personalData = GetPersonalDataUseCase {
        host.authPart.userTokenService.isAuthenticatedFlow.map { loggedIn ->
            if (!loggedIn) Result.failure(NotAuthenticatedException())
            else runCatching { host.authPart.customerApi.getPersonalData().details.let { PersonalData(it.firstName.orEmpty(), it.lastName.orEmpty()) } }
        }
    }

    private val navigation = ProductListRequestImpl(
        de.rendavia.mobility.customer.ui.R.id.eos_mob_customer__nav_fragment_account,
        de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_fragment_service_management,
        de.rendavia.mobility.xixo.ui.R.id.eos_mob_xixo__nav_graph_xixo,
        host.navigationConfig().tariffSearchIntent,
        de.rendavia.mobility.customer.ui.R.id.eos_mob_customer__nav_fragment_profile,
    )

    /** The signed-in customer's services of the ZVP service list (none without a login); "xixo" is the XiXo service. */
    private val services = ServiceListSource {
        host.authPart.userTokenService.isAuthenticatedFlow.map { loggedIn ->
            if (!loggedIn) {
                AgreementsResult.Success(emptyList())
            } else {
                try {
                    AgreementsResult.Success(
                        ZvpServiceClient(host.authPart.httpClient).fetchServices().map {
                            ServiceItem(if (it.serviceIdentifier == "xixo") ServiceType.XIXO else ServiceType.OTHER, ServiceStatus.valueOf(it.status.name), it.serviceIdentifier, it.serviceName)
                        },
                    )
                } catch (e: Exception) {
                    AgreementsResult.failure(e)
                }
            }
        }
    }

    /** The entitlement service on the auth part's client (it sends the user's token). */
    val entitlementApi = EntitlementApiClient(host.authPart.httpClient)

    private val currentAuthId = CleanupIntervalSource { host.authPart.userTokenService.getCurrentAuthId(it) }

    /** The signed-in customer's tickets in the purchased-ticket store (tickets-5). */
    val entitlements by lazy {
        val dao = host.zvpDatabase.entitlementDao()
        EntitlementRepository(entitlementApi, dao, TimeProvider { Instant.now() }, currentAuthId, GetKvpLogoUseCase(host.context), EntitlementWithStaticPartStore(host.zvpDatabase, dao))
    }

    private val deviceId = GetDeviceIdUseCase {
        Settings.Secure.getString(host.context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
    }

    /** The past tickets of the signed-in customer, page by page (tickets-2). */
    fun historySource(): PagingSource<Int, TicketMeta> =
        EntitlementPagingSource(entitlementApi, currentAuthId, deviceId)

    val viewModelFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            TicketDashboardViewModel::class.java -> TicketDashboardViewModel(
                host.authPart.userTokenService,
                personalData,
                TimeProvider { Instant.now() },
                host.zoneId,
                tickets,
                TicketIntentBuilder(host.context),
                Dispatchers.Default,
                navigation,
                services,
                DownloadTicketUseCase { tickets.refreshTickets() },
            )
            else -> throw IllegalArgumentException("unknown view model $modelClass")
        } as T
    }
}

/** A ticket-list screen's view model, made by the library component's ticket-list part. */
internal inline fun <reified VM : ViewModel> Fragment.viewModel(): Lazy<VM> = viewModels {
    (ComponentProvider.get(requireContext(), LibraryComponent::class.java) as LibraryHostComponent).ticketListPart.viewModelFactory
}
