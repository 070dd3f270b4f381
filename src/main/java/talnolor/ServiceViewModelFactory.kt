/*
 * Builds view models by reflection, choosing the constructor from the model class.
 * AndroidViewModel subclasses get the application and the service, while any other class gets the
 * service alone. If a class lacks the matching public constructor, getConstructor throws
 * NoSuchMethodException.
 */
package talnolor

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.AndroidViewModel as ApplicationViewModel
import de.talnolor.spf.service.SpfService as ClientConfigHolder

/**
 * Creates view models whose constructor takes the [Application] and the service,
 * or only the service.
 */
class ServiceViewModelFactory(
    private val application: Application,
    private val service: ClientConfigHolder,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check is true for AndroidViewModel itself and for every subclass.
        val needsApplication = ApplicationViewModel::class.java.isAssignableFrom(modelClass)
        val vm = if (needsApplication) {
            val constructor = modelClass
                .getConstructor(Application::class.java, ClientConfigHolder::class.java)
            constructor.newInstance(application, service)
        } else {
            modelClass.getConstructor(ClientConfigHolder::class.java)
                .newInstance(service)
        }
        return vm as T
    }
}
