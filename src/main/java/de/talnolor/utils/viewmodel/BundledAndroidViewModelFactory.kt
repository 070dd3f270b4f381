package de.talnolor.utils.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates view models from a fragment's arguments: AndroidViewModel subclasses through a public
 * (Application, Bundle) constructor, all others through a public (Bundle) one.
 */
class BundledAndroidViewModelFactory(
    private val application: Application,
    private val bundle: Bundle,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val vm = if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            modelClass.getConstructor(Application::class.java, Bundle::class.java).newInstance(application, bundle)
        } else {
            modelClass.getConstructor(Bundle::class.java).newInstance(bundle)
        }
        return vm as T
    }
}
