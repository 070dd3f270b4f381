package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import java.io.Serializable
import java.util.concurrent.atomic.AtomicReference

/** A user of the library, with the status of each of their services by service id. */
class AccountUser(val services: Map<String, ServiceStatus>)

/** The user logged in to the library, null while none is. */
class AccountState(val user: Flow<AccountUser?>)

class LibraryAccount(val state: AccountState)

/** The library's accounts; the login part sets the user of the current one. */
class AccountManager {
    val user = MutableStateFlow<AccountUser?>(null)
    private val account = LibraryAccount(AccountState(user))

    fun current(): LibraryAccount = account
}

/** The services of the user, none without a user. */
class AccountStatusFlow(user: Flow<AccountUser?>) : Flow<Map<String, ServiceStatus>> by user.map({ it?.services.orEmpty() })

/** The status of the user's EasyConnect service; UNSUPPORTED when the user has none. */
class ServiceStatusFlow(services: Flow<Map<String, ServiceStatus>>) :
    Flow<ServiceStatus> by services.map({ it["easyConnect"] ?: ServiceStatus.UNSUPPORTED })

/** A status the app reports, such as easy_connect_status. */
data class StatusParameter(val name: String, val value: String, val detail: String?) : Serializable

/** The app's part when EasyConnect is started from the library. */
interface EasyConnectCallback

/** Work that waits for the library to be initialized. */
fun interface PendingLibraryTask {
    suspend fun run(library: MobilityLibrary)
}

/** Library settings that the app gives the library's navigation. */
class NavigationConfig {
    /** Opens the app's tariff search from the library. */
    val tariffSearchIntent = AtomicReference<android.content.Intent?>()
}
