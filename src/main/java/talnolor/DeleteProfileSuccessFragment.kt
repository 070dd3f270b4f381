/*
 * Shows the profile-deletion success layout and, once the view exists, wires the mail button to an
 * OpenMailClickListener given this fragment and its root view.
 */
package talnolor

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import de.rendavia.mobility.customer.ui.R

class DeleteProfileSuccessFragment : Fragment(R.layout.eos_mob_customer__fragment_delete_profile_success) {

    /**
     * Only read in onViewCreated, after the layout passed to the constructor has been inflated.
     */
    private val binding by viewBinding(EosMobCustomerFragmentDeleteProfileSuccessBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonOpenMail.setOnClickListener(
            OpenMailClickListener(
                this,
                view
            )
        )
    }
}
