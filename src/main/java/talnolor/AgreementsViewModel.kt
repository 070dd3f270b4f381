package talnolor

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.agreements.ui.AgreementListItem
import de.rendavia.mobility.agreements.ui.AgreementsFragment
import de.rendavia.mobility.agreements.ui.AgreementsPresenter
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Which agreements a list shows: the consents of a KVP's [scope] (registration), the customer's
 * pending ones, those of a ZVP service, or none, with the reason.
 */
sealed class AgreementsArgs : Parcelable {
    class Kvp(val scope: String, val orgId: Int) : AgreementsArgs()
    class Pending(val serviceName: String) : AgreementsArgs()
    class Missing(val reason: String) : AgreementsArgs()
    class Service(val serviceIdentifier: String) : AgreementsArgs()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        when (this) {
            is Kvp -> { dest.writeInt(0); dest.writeString(scope); dest.writeInt(orgId) }
            is Pending -> { dest.writeInt(1); dest.writeString(serviceName) }
            is Missing -> { dest.writeInt(2); dest.writeString(reason) }
            is Service -> { dest.writeInt(3); dest.writeString(serviceIdentifier) }
        }
    }

    companion object CREATOR : Parcelable.Creator<AgreementsArgs> {
        override fun createFromParcel(source: Parcel): AgreementsArgs = when (source.readInt()) {
            0 -> Kvp(source.readString()!!, source.readInt())
            1 -> Pending(source.readString()!!)
            3 -> Service(source.readString()!!)
            else -> Missing(source.readString()!!)
        }

        override fun newArray(size: Int) = arrayOfNulls<AgreementsArgs>(size)
    }
}

typealias SourceKey = AgreementsArgs

enum class FileType { TEXT, PDF }

/** A consent document of the list: whether it may be left out and whether the customer gave it. */
class ConfirmationFile(val id: Long, val title: String, val optionality: Boolean, val confirmed: Boolean, val type: FileType)

fun ConfirmationInformationDto.toAgreement() = ConfirmationFile(
    confirmationInformationId ?: 0, title.orEmpty(), optional == true, confirmed == true,
    if (mimeType == "application/pdf") FileType.PDF else FileType.TEXT,
)

/** The loaded agreements of one list. */
class StateFlowHolder(val flow: MutableStateFlow<AgreementsResult<*>>)

/** The consents' source of the agreement lists. */
class PurchaseSourceRepository(val confirmationApi: ConfirmationInfoClient)

/** The directory where agreement documents are kept for a viewer. */
class CacheDirectoryHandle(val directory: File)

/** Loads the agreements of a list, emitting Loading, then the agreements or the failure. */
class AgreementsDataUseCases(val repository: PurchaseSourceRepository, private val services: ServiceApi) {
    suspend fun fetch(key: SourceKey?, collector: FlowCollector<AgreementsResult<*>>) = when (key) {
        is AgreementsArgs.Kvp -> AgreementsFetchCoroutine(repository, key)(collector, Unit)
        is AgreementsArgs.Pending, is AgreementsArgs.Service -> {
            collector.emit(AgreementsResult.loading)
            collector.emit(
                try {
                    val infos = if (key is AgreementsArgs.Service) {
                        services.fetchServices().first { it.serviceIdentifier == key.serviceIdentifier }.confirmationInformation
                    } else {
                        repository.confirmationApi.fetchAllToConfirm()
                    }
                    AgreementsResult.Success(infos.map { it.toAgreement() })
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    AgreementsResult.failure(null, e)
                },
            )
        }
        is AgreementsArgs.Missing -> collector.emit(AgreementsResult.failure<Nothing>(IllegalArgumentException(key.reason)))
        null -> collector.emit(AgreementsResult.failure<Nothing>(IllegalArgumentException("no agreements source")))
    }
}

/** Makes the agreements list for a host form ([AgreementsFragmentFactory]). */
interface AgreementsFragmentCreator {
    fun create(sourceKey: SourceKey, headerLayoutIds: List<Int>, isConfirmationMode: Boolean): AgreementsFragment
}

/** What the agreements list gets from the library component. */
interface AgreementsUiComponent : AgreementsFragmentCreator {
    val agreementsDataUseCases: AgreementsDataUseCases
}

/** The customer's answers of an agreements list, for the form that embeds it. */
interface ConfirmationStateSource {
    fun confirmationState(): Flow<AgreementsResult<List<Consent>>>
}

/** The document the list's user asked to read. */
class AgreementInfo(val id: Long, val title: String, val type: FileType) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id); dest.writeString(title); dest.writeInt(type.ordinal)
    }

    companion object CREATOR : Parcelable.Creator<AgreementInfo> {
        override fun createFromParcel(source: Parcel) = AgreementInfo(source.readLong(), source.readString()!!, FileType.entries[source.readInt()])
        override fun newArray(size: Int) = arrayOfNulls<AgreementInfo>(size)
    }
}

/** A value handed on once: the reader clears it. */
class Hint<T>(var value: T?) {
    fun hasValue() = value != null
}

/** The agreements list: the agreements of its source, the customer's answers, documents to open. */
class AgreementsViewModel(private val data: AgreementsDataUseCases, handle: SavedStateHandle) : ViewModel() {
    private val key: SourceKey? = handle[SOURCE_KEY]
    private val source = StateFlowHolder(MutableStateFlow(AgreementsResult.loading))
    val presenter = AgreementsPresenter(source, handle)
    val errorFlow = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))
    val hintFlow = MutableStateFlow<Hint<AgreementInfo>?>(null)

    init {
        onRetry()
    }

    fun onRetry() {
        viewModelScope.launch { flow { data.fetch(key, this) }.collect { source.flow.value = it } }
    }

    fun onConfirmationChanged(item: AgreementListItem.AgreementItem, confirmed: Boolean) {
        presenter.confirmations.value = presenter.confirmations.value.orEmpty() + (item.id to confirmed)
    }

    fun onDocumentRequested(item: AgreementListItem.AgreementItem) {
        val file = (source.flow.value.value as? List<*>)?.filterIsInstance<ConfirmationFile>()?.firstOrNull { it.id == item.id }
        hintFlow.value = Hint(AgreementInfo(item.id, item.title, file?.type ?: FileType.TEXT))
    }

    fun setError(item: AgreementListItem.Error) {
        errorFlow.value = AuthResult(item.throwable)
    }

    /** Makes the list's view model with the fragment's arguments, over the library component's data. */
    class Factory(fragment: Fragment) : AbstractSavedStateViewModelFactory(fragment, fragment.arguments) {
        private val context: Context = fragment.requireContext()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
            AgreementsViewModel(ComponentProvider.get(context, AgreementsUiComponent::class.java).agreementsDataUseCases, handle) as T
    }

    companion object {
        const val SOURCE_KEY = "de.rendavia.mobility.agreements.SOURCE_KEY"
        const val CONFIRMATION_MODE = "de.rendavia.mobility.agreements.CONFIRMATION_MODE"
    }
}

/** Shows the given layouts, one row each, above a list. */
class HeaderLayoutAdapter(private vararg val layoutIds: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = layoutIds.size

    override fun getItemViewType(position: Int) = layoutIds[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
