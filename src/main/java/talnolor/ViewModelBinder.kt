/*
 * Base hook for binding a view model; the default bind does nothing.
 */
package talnolor

import androidx.lifecycle.ViewModel

open class ViewModelBinder {

    open fun bind(viewModel: ViewModel) {
    }
}
