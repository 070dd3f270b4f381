/*
 * Drives a SEPA form. Payment method state from the service becomes a StateFlow. save validates
 * holder, IBAN and mandate confirmation, maps each field result to an error text and, when every
 * field passes and no submission is running, registers the data in stateScope. validationResult is
 * the shared event slot: it is passed to postError and ErrorEventHandler, receives the validation
 * in updateValidationErrors, and errors reads the throwable-bearing events back out of it.
 */
package talnolor

import android.os.Parcel
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.rendavia.mobility.payment.ui.R

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.plus

/**
 * [ViewModel] managing the state of the native SEPA payment method.
 */
public class NativeSepaPaymentMethodViewModel(
    private val paymentMethodService: PaymentMethodService,
    handle: SavedStateHandle
) : ViewModel() {

    val validationResult = MutableStateFlow<UiEvent<*>>(UiEvent.NONE)

    /**
     * Adds the handler to viewModelScope, so both the uiState collection and the launch in save
     * run with it.
     */
    private val stateScope = viewModelScope + ErrorEventHandler(validationResult)

    /**
     * Failed results go to postError and are dropped by mapNotNull, so uiState only moves on
     * successful values. Collection stops 5 seconds after the last subscriber leaves, and the
     * state starts as PaymentMethodState(false).
     */
    val uiState: StateFlow<PaymentMethodState> =
        paymentMethodService.paymentMethodState()
            .mapNotNull { result ->
                result.exceptionOrNull()?.let { error ->
                    postError(error, validationResult, null)
                }
                result.getOrNull()
            }
            .stateIn(stateScope, SharingStarted.WhileSubscribed(5000L, 0L), PaymentMethodState(false))

    /**
     * save returns early while this is true.
     */
    val submitting = MutableStateFlow(false)

    /**
     * Maps a field id to its error text, where null marks a field that passed.
     */
    val fieldErrors = MutableStateFlow<Map<String, TextResource?>>(emptyMap())

    /** The mandate is registered: the screen closes. */
    val done = MutableStateFlow(false)

    private val mandateState = MutableStateFlow<Any?>(null)

    /**
     * Read and written through the handle's savedProperty under the key savingData, so SavingData
     * must be Parcelable; save writes it just before registering.
     */
    private var currentSavingData: SavingData? by handle.savedProperty("savingData", null)

    public class SavingData(
        public val holder: String,
        public val iban: String,
        public val isConfirmedMandate: Boolean
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        // The order must match createFromParcel: holder, then iban, then the flag as an int, with
        // 1 for true.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.holder)
            dest.writeString(this.iban)
            dest.writeInt(if (this.isConfirmedMandate) 1 else 0)
        }

        public companion object {
            @JvmField
            public val CREATOR: Parcelable.Creator<SavingData> = SavingDataCreator()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SavingData) return false

            if (holder != other.holder) return false
            if (iban != other.iban) return false
            if (isConfirmedMandate != other.isConfirmedMandate) return false

            return true
        }

        // Combines the same three fields that equals compares, so equal objects hash alike.
        override fun hashCode(): Int {
            var result = holder.hashCode()
            result = 31 * result + iban.hashCode()
            result = 31 * result + isConfirmedMandate.hashCode()
            return result
        }

        override fun toString(): String {
            return "SavingData(holder=$holder, iban=$iban, isConfirmedMandate=$isConfirmedMandate)"
        }

        public class SavingDataCreator : Parcelable.Creator<SavingData> {
            /**
             * Reads the fields back in the order writeToParcel wrote them.
             */
            override fun createFromParcel(parcel: Parcel): SavingData {
                return SavingData(
                    holder = parcel.readString()!!,
                    iban = parcel.readString()!!,
                    isConfirmedMandate = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SavingData?> {
                return arrayOfNulls(size)
            }
        }
    }

    private fun updateValidationErrors(state: FormValidation) {
        // Keeps only results whose field id is in ValidatedFields.ids, keyed by that id; if two
        // results share an id, the later one wins. For example, holder Valid and iban Missing give
        // {holder=null, iban=required text}.
        val errors =
            state.fields.filter { field: FieldValidation -> field.fieldId in PaymentMethodService.ValidatedFields.ids }.associateBy(
                keySelector = FieldValidation::fieldId
            ) { error ->
                when (error) {
                    is FieldValidation.InvalidFormat -> {
                        TextResource(R.string.eos_mob_payment__sepa_error_invalid_format)
                    }

                    is FieldValidation.Missing -> {
                        TextResource(R.string.eos_mob_payment__error_required)
                    }

                    is FieldValidation.Valid -> {
                        null
                    }
                }
            }

        // Merged over the previous map, so an id absent from this validation keeps its old text.
        fieldErrors.update { current ->
            current + errors
        }

        // Valid entries still count, so the map is empty only when no result matched a listed id.
        if (errors.isEmpty()) {
            validationResult.value = UiEvent(state)
        }
    }

    /** The errors for the error dialog: what failed while loading or saving. */
    @Suppress("UNCHECKED_CAST")
    val errors: Flow<AuthResult<out Throwable>> = validationResult.map { if (it.content is Throwable) it as AuthResult<out Throwable> else AuthResult.IDLE }

    /** Checks the form; a valid one with the confirmed mandate is registered at the payment service. */
    fun save(holder: String, iban: String, isConfirmedMandate: Boolean) {
        val validation = paymentMethodService.validate(holder, iban, isConfirmedMandate)
        updateValidationErrors(validation)
        // Any field that is not Valid, listed or not, or a running submission stops here, and
        // nothing is stored or sent.
        if (validation.fields.any { it !is FieldValidation.Valid } || submitting.value) return
        currentSavingData = SavingData(holder, iban, isConfirmedMandate)
        // An exception from register skips done, still resets submitting in finally, and
        // propagates in stateScope, which carries the ErrorEventHandler.
        stateScope.launch {
            submitting.value = true
            try {
                paymentMethodService.register(holder, iban)
                done.value = true
            } finally {
                submitting.value = false
            }
        }
    }
}
