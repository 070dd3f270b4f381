/*
 * Drives the contextual action bar that PaymentMethodListFragment starts. Creating the bar sets
 * its title and inflates a menu with a delete item. That item either asks to confirm deleting the
 * payment method whose id is in fragment.viewModel.paymentMethodIdState, or reports that nothing
 * is selected. Ending the mode tells the view model to leave action mode.
 */
package de.rendavia.mobility.payment.ui

import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import talnolor.DeletePaymentMethodListener

class SelectionActionModeCallback(
    private val fragment: PaymentMethodListFragment
) : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        val inflater: MenuInflater = mode.menuInflater
        mode.setTitle(R.string.eos_mob_payment__payment_menu_item_edit)
        inflater.inflate(R.menu.eos_mob_payment__payment_methods_action_mode_menu, menu)
        // Returning true lets the action mode be shown; false would cancel it.
        return true
    }

    /**
     * Returns false because the menu never changes after creation, so there is nothing to update.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.delete -> {
                // A null id means no item was selected, so only an OK message is shown instead of
                // the confirmation.
                if (fragment.viewModel.paymentMethodIdState.value != null) {
                    // Cancel is given a null listener, so it only dismisses the dialog; deletion
                    // is left to DeletePaymentMethodListener on the positive button.
                    MaterialAlertDialogBuilder(fragment.requireContext())
                        .setTitle(R.string.eos_mob_payment__payment_delete_dialog_title)
                        .setMessage(R.string.eos_mob_payment__payment_delete_dialog_message)
                        .setNegativeButton(R.string.eos_mob_payment__payment_delete_dialog_cancel, null)
                        .setPositiveButton(
                            R.string.eos_mob_payment__payment_delete_dialog_delete,
                            DeletePaymentMethodListener(fragment)
                        )
                        .show()
                } else {
                    MaterialAlertDialogBuilder(fragment.requireContext())
                        .setMessage(R.string.eos_mob_payment__payment_no_selection_dialog_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }
                // The delete item counts as handled whichever dialog appears. The mode is not
                // finished here, so the bar stays open.
                true
            }
            else -> false
        }
    }

    /**
     * Runs both when the user closes the bar and when the fragment calls finish(), keeping the
     * view model's action-mode flag in step with the UI.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        fragment.viewModel.setActionMode(false)
    }
}
