package talnolor

import androidx.lifecycle.ViewModel
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The scope is stored among the view model's closeables under this key, so each view model holds
 * at most one scope.
 */
private const val JOB_KEY = "androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY"

private val lock = SynchronizedObject()

/**
 * Returns the coroutine scope stored in this [ViewModel], creating and storing it on first use
 * so that it is closed together with the view model.
 */
fun ViewModel.getViewModelCoroutineScope(): CloseableCoroutineScope {
    // The lock makes the lookup and add one step, so concurrent first calls get the same scope.
    synchronized(lock) {
        var scope = getCloseable<CloseableCoroutineScope>(JOB_KEY)
        if (scope == null) {
            // Without a main dispatcher the scope runs on an empty context
            var context: CoroutineContext = EmptyCoroutineContext
            try {
                context = Dispatchers.Main.immediate
            } catch (e: MissingDispatcherException) {
            } catch (err: IllegalStateException) {
            }
            // SupervisorJob keeps one failing child from cancelling the scope or its siblings.
            scope = CloseableCoroutineScope(context + SupervisorJob())
            addCloseable(JOB_KEY, scope)
        }
        return scope
    }
}
