/*
 * Function object whose behaviour depends on kind. Kind 0 handles a recovery Bundle for a
 * CartFragment, kind 1 compares the value with a PerlItem target, and any other kind hands a
 * String to a StringReceiver.
 */
package talnolor

import android.os.Bundle
import de.rendavia.mobility.purchase.ui.CartFragment
import de.talnolor.ui.view.perl.PerlItem

class ResultDispatcher(private val kind: Int, private val target: Any) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> { val bundle = value as Bundle
                // The cart finishes with result 0 only when the action is not RETRY and agreements
                // are not Loaded.
                if (getRecoverAction(bundle) != RecoverAction.RETRY) { val vm = (target as CartFragment).viewModel; if (vm.agreements.state.value !is AgreementsResult.Loaded) finishWithResult(target as CartFragment, 0) }; Unit }
            1 -> { value as PerlItem == target as PerlItem }
            else -> { (target as StringReceiver).receive(value as String); Unit }
        }
    }
}
