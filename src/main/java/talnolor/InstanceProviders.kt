package talnolor

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Gives the instances kept in an owner's view-model store, so fragments of one activity share
 * them.
 */
class InstanceProviders private constructor(private val owner: ViewModelStoreOwner) {

    /** The owner's instance of [type], created with the application's view-model factory. */
    fun <T : ViewModel> get(context: Context, type: Class<T>): T {
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(context.applicationContext as Application)
        return ViewModelProvider(owner, factory)[type]
    }

    companion object {
        fun get(owner: ViewModelStoreOwner): InstanceProviders = InstanceProviders(owner)
    }
}
