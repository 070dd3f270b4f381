package talnolor

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.core.os.BundleCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.rendavia.mobility.ticket.ui.common.TicketActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Injects the ticket viewer (its view model's factory, image loader and clock). */
interface TicketActivityComponent {
    fun inject(activity: TicketActivity)
}

/** What the ticket viewer's error dialogs need: the error-dialog mapper chain and a context for their texts. */
interface ErrorDialogComponent {
    fun errorStateHolder(): ErrorStateHolder

    fun dialogContext(): Context
}

/** Images of the ticket screens (logos) are loaded by Coil. */
typealias ImageLoader = coil.ImageLoader

/** Results of the error dialog reach their callback as a bundle. */
typealias ErrorResultListener = BundleResultAdapter

object ColorUtils {
    /** The colour of the theme attribute [attrResId], or [default] when the theme has none. */
    fun resolveColor(context: Context, attrResId: Int, default: Int): Int {
        val value = TypedValue()
        val found = context.theme.resolveAttribute(attrResId, value, true)
        return if (found && value.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) value.data else default
    }

    fun isLightColor(color: Int): Boolean = androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5
}

/** The window's status-bar appearance. */
class InsetsController(window: Window, view: View) {
    val impl = WindowInsetsControllerCompat(window, view)
}

fun WindowInsetsControllerCompat.setLightStatusBars(light: Boolean) {
    isAppearanceLightStatusBars = light
}

/** Draws the activity behind the system bars. */
fun ComponentActivity.enableAdaptiveEdgeToEdge() = enableEdgeToEdge()

fun ComponentActivity.setComposeContent(content: @Composable () -> Unit) = setContent(content = content)

fun colorOf(color: Int) = androidx.compose.ui.graphics.Color(color)

/** A job launched by [CoroutineBuilders.launch]. */
fun interface CoroutineJob {
    suspend fun run(scope: CoroutineScope)
}

object CoroutineBuilders {
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, job: CoroutineJob): Job =
        scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT) { job.run(this) }
}

fun LifecycleScopes.scopeOf(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope

/** Collects the viewer's errors into the error dialogs while the activity lives. */
class CollectErrorsJob(
    private val activity: TicketActivity,
    private val handler: ErrorDialogHandler,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : CoroutineJob {
    override suspend fun run(scope: CoroutineScope) = handler.collect()
}

/** Shows a message of the ticket screen (a ticket action's answer) as a toast. */
class ShowErrorMessageJob(
    private val activity: TicketActivity,
    private val message: String,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : CoroutineJob {
    override suspend fun run(scope: CoroutineScope) = Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
}

/** The view model's error events as the error collector reads them. */
class ErrorFlowAdapter(private val errors: Flow<AuthResult<out Throwable>>) : () -> Flow<AuthResult<out Throwable>> {
    override fun invoke() = errors
}

/** Shows the error dialogs on the activity's own fragment manager. */
class ErrorDialogNavController

/**
 * The activity's error handling: each error of [errors] is recovered by the mapper chain or shown
 * in the error dialog, which answers under [requestKey].
 */
class ErrorDialogHandler(
    private val errors: () -> Flow<AuthResult<out Throwable>>,
    fragmentManager: FragmentManager,
    @Suppress("UNUSED_PARAMETER") navController: ErrorDialogNavController,
    requestKey: String,
    onErrorHandled: (Bundle) -> Unit,
    component: ErrorDialogComponent,
) {
    private val collector = ErrorFlowCollector(errors, fragmentManager, component::dialogContext, requestKey, onErrorHandled, component.errorStateHolder())

    suspend fun collect() = errors().collect { event -> event.getIfNotHandled()?.let { collector.handleError(it) } }
}

/** The error dialog's answer: retry loads the ticket again, cancel closes the viewer. */
class OnErrorHandledCallback(private val activity: TicketActivity) : (Bundle) -> Unit {
    override fun invoke(result: Bundle) {
        when (BundleCompat.getSerializable(result, "de.rendavia.mobility.core.ui.RECOVER_ACTION", RecoverAction::class.java)) {
            RecoverAction.RETRY -> activity.viewModel.retry()
            else -> activity.finish()
        }
    }
}

/** The error screen's retry. */
class RetryAction(private val activity: TicketActivity) : () -> Unit {
    override fun invoke() = activity.viewModel.retry()
}
