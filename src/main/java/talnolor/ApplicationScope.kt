package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** The scope of work that lives as long as the app: a failed job does not cancel the others. */
object ApplicationScope : CoroutineScope by CoroutineScope(SupervisorJob())
