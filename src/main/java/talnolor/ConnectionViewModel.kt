package talnolor

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/** The connection list's state: [selectedConnection] emits each connection the user picks. */
class ConnectionViewModel : ViewModel() {
    val selectedConnection = MutableSharedFlow<Connection2>(replay = 1)
}
