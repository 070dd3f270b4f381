package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/** A screen that searches connections with the view model that [viewModel] gives (ErrorHandlerImpl). */
fun interface ViewModelHost {
    fun viewModel(): ConnectionRequestViewModel
}

/** The request of a connection search screen, the input error it shows, and its loading. */
abstract class ConnectionRequestViewModel(application: Application) : AndroidViewModel(application) {
    val request = MutableLiveData<ConnectionRequest?>()

    val error = MutableLiveData<String?>()

    /** Searches [request]; [more] loads further results to those shown. */
    abstract fun load(request: ConnectionRequest, more: Boolean)
}
