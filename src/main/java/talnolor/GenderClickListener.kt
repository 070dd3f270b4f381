/*
 * Sets the edit fragment's view-model gender state to X on every click.
 */
package talnolor

import android.view.View

internal class GenderClickListener(private val fragment: ContactEditFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.viewModel.genderState.value = Gender.X
    }
}
