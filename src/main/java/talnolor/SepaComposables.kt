package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.rendavia.mobility.payment.ui.R

/**
 * Each val holds a single lambda instance shared by all callers. The strings are resolved from
 * resources when the lambda is composed.
 */
internal object SepaComposables {

    /** Label for the holder text input. */
    val holderLabelContent: @Composable () -> Unit = {
        TextComponents.Text(stringResource(R.string.eos_mob_payment__sepa_add_holder_label))
    }

    /** Label for the iban text input. */
    val ibanLabelContent: @Composable () -> Unit = {
        TextComponents.Text(text = stringResource(R.string.eos_mob_payment__sepa_add_iban_label))
    }

    /** Content for the save button. */
    val saveButtonContent: @Composable ButtonScope.() -> Unit = {
        TextComponents.Text(text = stringResource(R.string.eos_mob_payment__sepa_save_button))
    }
}
