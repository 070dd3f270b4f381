package talnolor

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.content.res.AppCompatResources
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.payment.ui.PaymentMethodListFragment
import de.rendavia.mobility.payment.ui.R
import eos.uptrade.ui_components.EosUiListItemPayment
import eos.uptrade.ui_components.EosUiMessageBox
import kotlinx.coroutines.flow.Flow

/** Injects the payment screens (payment nav graph); the library component is it. */
interface PaymentComponent {
    fun inject(fragment: PaymentMethodListFragment)

    fun inject(fragment: PaymentRegistrationFragment)
}

/** The customer's stored payment methods, for purchases ([serviceId] null) or a service. */
fun interface GetPaymentMethodListUseCase {
    fun execute(serviceId: String?): Flow<AgreementsResult<List<PaymentMethod>>>
}

/** How a payment method or type is shown: icon, headline, the text below it, the services that prefer it. */
data class PaymentAppearance(val icon: Int, val headline: FormattedText, val subHeadline: String, val externalProviders: List<FormattedText>)

fun interface GetPaymentMethodAppearanceUseCase {
    operator fun invoke(paymentMethod: PaymentMethod): PaymentAppearance
}

/** Deletes a stored payment method by its id. */
fun interface DeletePaymentMethodByIdUseCase {
    suspend operator fun invoke(paymentMethodId: String)
}

/** When the payment list offers its edit (delete) mode. */
enum class EditModeConfig { EDIT_MODE_NOT_SHOWN, EDIT_MODE_SHOWN_IF_AT_LEAST_2_ITEMS, EDIT_MODE_SHOWN_IF_AT_LEAST_1_ITEM }

/** The label of a service (BUY_ENTITLEMENT, CIBO_NRW, ...) that prefers a payment method; null for none. */
fun interface PaymentMethodPreferenceLabelMapping {
    fun map(serviceId: String): FormattedText?
}

/** Two results are the same when they are of one kind with equal values. */
class ResultEquality<T, V> : (AgreementsResult<V>, AgreementsResult<V>) -> Boolean {
    override fun invoke(old: AgreementsResult<V>, new: AgreementsResult<V>) = old::class == new::class && old.value == new.value
}

object DrawableUtils {
    fun getDrawable(resId: Int, context: Context): Drawable? = AppCompatResources.getDrawable(context, resId)
}

object TextFormatter {
    fun format(text: FormattedText, context: Context): String = text.format(context).toString()
}

/** The add button of the payment list: the registration of a new payment method. */
class AddPaymentClickListener(private val fragment: PaymentMethodListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.findNavController().navigate(R.id.eos_mob_payment__nav_payment_registration, fragment.arguments)
    }
}

/** The error dialog's answer on the payment list: Retry loads the list again. */
class ErrorRecoveryListener(private val fragment: PaymentMethodListFragment) : (Bundle) -> Unit {
    override fun invoke(result: Bundle) {
        if (result.getRecoverAction() == RecoverAction.RETRY) fragment.viewModel.retry()
    }
}

/** The registration's new payment method, opened from the list with START_REGISTRATION: handed on to the list's caller. */
class PaymentMethodSelectionResultListener(private val fragment: PaymentMethodListFragment) : (String, Bundle) -> Unit {
    override fun invoke(requestKey: String, result: Bundle) {
        fragment.parentFragmentManager.setFragmentResult(requestKey, result)
        fragment.findNavController().navigateUp()
    }
}

/** The delete dialog's confirmation: the selected payment method is deleted. */
class DeletePaymentMethodListener(private val fragment: PaymentMethodListFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.viewModel.deleteSelectedPaymentMethod()
    }
}

/** Layout eos_mob_payment__list_item_payment. */
class EosMobPaymentListItemPaymentBinding(private val rootView: View, val paymentItem: EosUiListItemPayment, val radioButton: RadioButton) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            inflater.inflate(R.layout.eos_mob_payment__list_item_payment, parent, attach).let { EosMobPaymentListItemPaymentBinding(it, it.requireViewById(R.id.paymentItem), it.requireViewById(R.id.radioButton)) }
    }
}

/** Layout eos_mob_payment__list_item_payment_empty. */
class EosMobPaymentListItemPaymentEmptyBinding(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            EosMobPaymentListItemPaymentEmptyBinding(inflater.inflate(R.layout.eos_mob_payment__list_item_payment_empty, parent, attach))
    }
}

/** Layout eos_mob_payment__list_item_payment_error. */
class EosMobPaymentListItemPaymentErrorBinding(private val rootView: View, val paymentScreenError: EosUiMessageBox) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            inflater.inflate(R.layout.eos_mob_payment__list_item_payment_error, parent, attach).let { EosMobPaymentListItemPaymentErrorBinding(it, it.requireViewById(R.id.paymentScreenError)) }
    }
}
