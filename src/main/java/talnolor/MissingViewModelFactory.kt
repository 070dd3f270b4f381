/*
 * Supplies a ViewModel factory whose create always throws IllegalStateException naming the
 * requested class; calling the object as a function returns itself.
 */
package talnolor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object MissingViewModelFactory : ViewModelProvider.Factory, () -> MissingViewModelFactory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        error("ViewModel ${modelClass.canonicalName} must be instantiated first.")
    }

    override fun invoke(): MissingViewModelFactory {
        return this
    }
}
