package talnolor

import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import io.ktor.client.statement.readRawBytes
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

typealias DocumentType = FileType

typealias DocumentParams = AgreementInfo

/** Turns an agreement's document into text to show. */
interface FileConverter {
    suspend fun convertFile(confirmation: ConfirmationFile): String?
}

suspend fun ConfirmationInfoClient.readFileBytes(confirmation: ConfirmationFile): ByteArray = fetchContent(confirmation.id).readRawBytes()

fun decodeText(bytes: ByteArray) = bytes.decodeToString()

/**
 * The agreement document dialog: a text document is shown, a PDF is kept in [cache] and handed to
 * a viewer, after which the dialog closes.
 */
class AgreementDocumentViewModel(private val api: ConfirmationInfoClient, private val cache: CacheDirectoryHandle) : ViewModel() {
    var initialized = false
    val isLoading = MutableStateFlow(false)
    val result = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))
    val errorFlow: Flow<AuthResult<out Throwable>> get() = result
    val contentText = MutableStateFlow<String?>(null)
    val pdfFile = MutableStateFlow(AuthResult<File>(null))
    val dismissRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    fun initializeAgreement(agreementInfo: AgreementInfo?) {
        viewModelScope.launch {
            try {
                run(agreementInfo)
            } catch (e: Exception) {
                result.value = AuthResult(e)
            }
        }
    }

    /** Back from the PDF viewer: the dialog has done its work. */
    fun resumeAgreement() {
        dismissRequests.tryEmit(Unit)
    }

    suspend fun loadText(params: DocumentParams) {
        contentText.value = FileTextConverter(api, Dispatchers.IO, Dispatchers.Default).convertFile(params.file())
    }

    suspend fun loadDocument(params: DocumentParams) {
        val bytes = api.readFileBytes(params.file())
        pdfFile.value = AuthResult(withContext(Dispatchers.IO) { File(cache.directory.apply { mkdirs() }, "agreement-${params.id}.pdf").apply { writeBytes(bytes) } })
    }

    private fun DocumentParams.file() = ConfirmationFile(id, title, false, false, type)
}

/** Collects [flow] while the fragment is started. */
fun <T> Fragment.observe(flow: Flow<T>, block: suspend (T) -> Unit) {
    lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.STARTED) { flow.collect { block(it) } } }
}

/** Shows an error as a toast. */
class ToastNotifier {
    fun show(fragment: Fragment, error: Throwable) =
        Toast.makeText(fragment.requireContext(), error.message ?: error.javaClass.simpleName, Toast.LENGTH_LONG).show()
}

/** Shows an unhandled error with [notifier], then runs [then]. */
fun Fragment.notify(result: AuthResult<out Throwable>, notifier: ToastNotifier, then: () -> Unit) {
    result.getIfNotHandled()?.let {
        notifier.show(this, it)
        then()
    }
}
