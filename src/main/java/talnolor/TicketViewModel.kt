package talnolor

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.google.zxing.BarcodeFormat
import com.google.zxing.aztec.AztecWriter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import java.time.Instant
import kotlin.time.Duration

/** A ticket as the ticket screen shows it. */
data class Ticket2(
    val title: String,
    val subtitle: CharSequence,
    val validityTime: Instant,
    val validityInfo: String?,
    val description: String?,
    val header: String?,
    val highlight: CharSequence?,
    val note: String?,
    val ticketId: String?,
    val additionalInfo: String?,
    val purchaseTime: Instant?,
    val leftLogo: TicketLogo? = null,
    val rightLogo: TicketLogo? = null,
)

class TicketLogo(val imageUrl: String)

/** The code that the ticket shows to an inspector. */
sealed interface EntitlementCode {
    object None : EntitlementCode

    class Countdown(val expiresAt: Instant, val totalDuration: Duration) : EntitlementCode

    class Barcode(val bitmap: Bitmap?, val error: CharSequence?) : EntitlementCode
}

sealed interface AnimatedLogoState {
    object None : AnimatedLogoState

    class Logo(val resId: Int, val animated: Boolean) : AnimatedLogoState
}

/** The ticket screen's header over the scrolling ticket. */
object NativeHeader {
    data class State(val title: String, val subtitle: String?)
}

sealed interface TicketUiState

/** The ticket could not be loaded. */
class ErrorScreenState(val error: Throwable) : TicketUiState

class TicketScreenState(
    val ticket: Ticket2,
    val ticketInfo: TicketState,
    val ticketProduct: NativeHeader.State,
    val validity: EntitlementCode,
    val qrCode: Bitmap?,
    val logo: AnimatedLogoState,
) : TicketUiState

/** Loads the ticket of a source: its data, or an error. */
fun interface TicketLoader {
    fun load(sourceKey: String, ticketId: String): Flow<AgreementsResult<TicketScreenState>>
}

/** Runs a ticket's action (as a code the ticket screen sends); its answer is shown to the user. */
fun interface TicketActionHandler {
    suspend fun handle(context: Context, sourceKey: String, ticketId: String, additionalCode: String)
}

/** The tickets of one source key (as "zvp"). */
interface TicketDataSource {
    fun ticketLoader(): TicketLoader

    fun actionHandler(): TicketActionHandler
}

/** The customer's purchased tickets (source "zvp"): the entitlement and its barcode data from the entitlement service. */
class ZvpTicketSource(private val entitlementApi: EntitlementApi, private val security: SecuredEntitlementDataSource) : TicketDataSource, TicketLoader {
    override fun ticketLoader(): TicketLoader = this

    /** A purchased ticket offers no actions. */
    override fun actionHandler() = TicketActionHandler { _, _, _, _ -> }

    override fun load(sourceKey: String, ticketId: String) = flow<AgreementsResult<TicketScreenState>> {
        emit(AgreementsResult.Loading(null))
        val id = ticketId.toLong()
        val entitlement = entitlementApi.getEntitlements(EntitlementsRequest(entitlementIds = listOf(id))).entitlements.singleOrNull()
            ?: throw NoSuchElementException("no ticket $ticketId")
        // The barcode holds the static part of the ticket's purchase event.
        val code = entitlementApi.getStaticEntitlements(id).staticEntitlements.firstOrNull { it.entitlementId == id }
            ?.let { it.signedStaticEntitlementWithSecurity ?: it.signedStaticEntitlement ?: it.staticEntitlement }
        val ticket = Ticket2(
            title = entitlement.displayText ?: entitlement.tariffProductInfo,
            subtitle = entitlement.validityShortInfo.orEmpty(),
            validityTime = entitlement.validityStart.toInstant(),
            validityInfo = entitlement.validityLongInfo ?: entitlement.validityTimeInfo,
            description = entitlement.conditionInfo,
            header = entitlement.userInfo,
            highlight = entitlement.priceText.ifEmpty { null },
            note = entitlement.tariffInfoText,
            ticketId = entitlement.entitlementId.toString(),
            additionalInfo = entitlement.orderRefId,
            purchaseTime = entitlement.transactionDate?.toInstant(),
        )
        emit(
            AgreementsResult.Success(
                TicketScreenState(
                    ticket,
                    TicketState.AVAILABLE,
                    NativeHeader.State(ticket.title, entitlement.validityShortInfo),
                    code?.let { barcode(it) } ?: EntitlementCode.None,
                    null,
                    AnimatedLogoState.None,
                ),
            ),
        )
    }

    /** The code of the static part's bytes as their provider secures them; its failure is shown in the code's place. */
    private suspend fun barcode(hex: String): EntitlementCode.Barcode {
        val secured = security.getSecuredEntitlementData(TicketSecurityProvider.Backend, Barcode.Aztec(hexBytes(hex))).first { it !is AgreementsResult.Loading }
        return secured.value?.let { EntitlementCode.Barcode(aztecBitmap(it), null) }
            ?: EntitlementCode.Barcode(null, ((secured as? AgreementsResult.Failure)?.extra as? Throwable)?.message)
    }
}

private fun hexBytes(hex: String) = ByteArray(hex.length / 2) { ((hex[2 * it].hexDigit shl 4) or hex[2 * it + 1].hexDigit).toByte() }

/** The ticket's bytes as an Aztec code, black on white. */
internal fun aztecBitmap(bytes: ByteArray, size: Int = 400): Bitmap {
    val matrix = AztecWriter().encode(String(bytes, Charsets.ISO_8859_1), BarcodeFormat.AZTEC, size, size)
    val pixels = IntArray(matrix.width * matrix.height) { if (matrix.get(it % matrix.width, it / matrix.width)) 0xFF000000.toInt() else -1 }
    return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
}

/** The ticket viewer's state: the ticket of the intent's source key and id (through the ticket sources' router), loaded again on retry. */
class TicketViewModel(
    private val source: TicketDataSource,
    private val sourceKey: String,
    private val ticketId: String,
) : ViewModel() {

    private val state = MutableStateFlow<TicketUiState?>(null)
    val uiState: StateFlow<TicketUiState?> = state

    /** One-shot errors for the error dialog. */
    val errors = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))

    private var loading: Job? = null

    init {
        retry()
    }

    fun retry() {
        loading?.cancel()
        loading = viewModelScope.launch {
            // The source router throws for a source key it does not know.
            flow { emitAll(source.ticketLoader().load(sourceKey, ticketId)) }
                .catch { fail(it) }
                .collect { result ->
                    when (result) {
                        is AgreementsResult.Success -> state.value = result.value
                        is AgreementsResult.Failure -> fail(result.extra as? Throwable ?: IllegalStateException(result.extra.toString()))
                        else -> {}
                    }
                }
        }
    }

    private fun fail(error: Throwable) {
        state.value = ErrorScreenState(error)
        errors.value = AuthResult(error)
    }
}

object TicketViewModelProvider {
    /** Makes the viewer's view model for the "sourceKey" and "ticketId" of the activity's intent. */
    class Factory(private val source: TicketDataSource) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            val args = extras.createSavedStateHandle()
            return TicketViewModel(source, args.get<String>("sourceKey")!!, args.get<String>("ticketId")!!) as T
        }
    }
}
