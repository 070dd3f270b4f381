/*
 * Turns a view click into fragment work. Id 0 casts the owner to SearchFragment and starts query
 * validation in a coroutine. Any other id casts it to HostFragment and dispatches a ClickEvent.
 */
package talnolor

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

// Two click handlers sharing one class; id selects which one runs
internal class ClickListener(private val owner: LifecycleOwner, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (id) {
            0 -> {
                val fragment = owner as SearchFragment
                // The view lifecycle scope cancels this coroutine when the fragment's view is
                // destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    fragment.viewModel.validateAndContinue(extractSearchQuery(fragment.activity))
                }
            }
            else -> (owner as HostFragment).dispatch(HostFragment.ClickEvent())
        }
    }
}
