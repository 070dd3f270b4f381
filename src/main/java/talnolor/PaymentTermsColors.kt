package talnolor

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

// The colours that ColorResolverLambda picks from for a role of the payment terms' text.

/** Which colour is asked for: the payment terms' own, the primary override, or the additional one. */
enum class ColorRole { PAYMENT_TERMS, PRIMARY, PAYMENT_TERMS_ADDITIONAL }

/** A colour that may be set; null where it is not. */
data class ColorChoice(val color: Color?)

/** The payment terms' colour as it stands now. */
class PaymentTermsColorState(private val state: State<ColorChoice>) {
    fun current() = state.value
}

/** The payment terms' additional override colour as it stands now. */
class PaymentTermsOverrideState(private val state: State<ColorChoice>) {
    fun current() = state.value
}
