package talnolor

import kotlinx.coroutines.flow.MutableStateFlow

/** The kids app's connections: the one last selected (KidsSelectedConnectionFlow keeps it). */
class KidsConnectionRepository {
    @JvmField
    val lastSelectedConnection = MutableStateFlow<Connection2?>(null)
}
