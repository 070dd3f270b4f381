package talnolor

import android.content.Intent
import kotlinx.coroutines.flow.Flow

/** The tickets the dashboard lists, and their refresh from the backend. */
interface GetTicketListUseCase {
    fun tickets(): Flow<AgreementsResult<List<TicketMeta>>>

    suspend fun refreshTickets()
}

/** Fetches a ticket again whose download failed. */
fun interface DownloadTicketUseCase {
    suspend fun download(ticketId: String)
}

/** The signed-in customer's personal data, failing when there is none. */
fun interface GetPersonalDataUseCase {
    operator fun invoke(): Flow<Result<PersonalData>>
}

data class PersonalData(val firstName: String, val lastName: String)

/** The customer's services (XiXo, ...) with their state. */
fun interface ServiceListSource {
    fun services(): Flow<AgreementsResult<List<ServiceItem>>>
}

/** A customer's service (XIXO, OTHER), and a data set of the check-in's location tracking (ProductSet). */
enum class ServiceType { XIXO, OTHER, LocationGPS, LocationBLE, RouteInfo, StopInfo, BatteryInfo }

data class ServiceItem(val type: ServiceType, val status: ServiceStatus, val serviceIdentifier: String, val title: String)

/** The host's destinations that the dashboard opens outside the ticket list. */
interface ProductListRequest {
    fun accountNavId(): Int

    fun serviceNavId(): Int

    fun defaultNavId(): Int

    fun getProfile(): Int

    fun getProductListIntent(): Intent?
}

/** Builds the intent that opens one ticket of a source. */
fun interface TicketIntentFactory {
    fun createIntent(sourceKey: String, ticketId: String, primaryColor: Int?, onPrimaryColor: Int?): Intent
}

/** A ticket's download on this device. */
enum class TicketState { AVAILABLE, PENDING, LOADING, DOWNLOAD_FAILED, IN_USE_ON_OTHER_DEVICE }
