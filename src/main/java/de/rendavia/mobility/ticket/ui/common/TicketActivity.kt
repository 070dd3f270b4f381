/*
 * Hosts the ticket screen. onCreate injects dependencies and takes primary and on-primary colors
 * from intent extras or theme attributes. It then colors the status bar and sets Compose content
 * themed with those colors. After that it wires error display: view-model errors go into an
 * ErrorDialogHandler that reports under one key, a fragment result listener on that key feeds the
 * same OnErrorHandledCallback, and a lifecycle-scoped job collects errors into the handler. The
 * companion switches window brightness between full and the system default.
 */
package de.rendavia.mobility.ticket.ui.common

import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import de.rendavia.mobility.ticket.ui.R
import talnolor.ActionBarHost
import talnolor.CollectErrorsJob
import talnolor.ColorUtils
import talnolor.ComponentRegistry
import talnolor.CoroutineBuilders
import talnolor.ErrorDialogComponent
import talnolor.ErrorDialogHandler
import talnolor.ErrorDialogNavController
import talnolor.ErrorFlowAdapter
import talnolor.ErrorResultListener
import talnolor.ImageLoader
import talnolor.InsetsController
import talnolor.LifecycleScopes
import talnolor.OnErrorHandledCallback
import talnolor.TicketActivityComponent
import de.rendavia.mobility.ticket.ui.common.TicketScreenContent
import talnolor.TicketTheme
import talnolor.TicketViewModel
import talnolor.TicketViewModelProvider
import talnolor.TimeProvider
import talnolor.colorOf
import talnolor.enableAdaptiveEdgeToEdge
import talnolor.scopeOf
import talnolor.setLightStatusBars
import talnolor.setComposeContent
import talnolor.themeColors

class TicketActivity : ActionBarHost() {
    /**
     * The viewModels delegate is lazy and uses factory, so it must not be read before the
     * injection in onCreate.
     */
    internal val viewModel: TicketViewModel by viewModels { factory }
    lateinit var imageLoader: ImageLoader
    lateinit var timeProvider: TimeProvider
    lateinit var factory: TicketViewModelProvider.Factory
    override fun onCreate(savedInstanceState: Bundle?) {
        enableAdaptiveEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Fills the lateinit fields; reading them earlier throws
        // UninitializedPropertyAccessException.
        ComponentRegistry.of(this).get(this, TicketActivityComponent::class.java).inject(this)
        val primaryColor = if (intent.hasExtra("primaryColor"))
            intent.getIntExtra("primaryColor", Color.BLACK)
        else ColorUtils.resolveColor(
            context = this,
            attrResId = R.attr.colorPrimary,
            default = Color.BLACK,
        )
        // The check is on primaryColor, not onPrimaryColor: if only primaryColor is supplied,
        // onPrimaryColor falls back to white rather than the theme's colorOnPrimary.
        val onPrimaryColor = if (intent.hasExtra("primaryColor"))
            intent.getIntExtra("onPrimaryColor", Color.WHITE)
        else ColorUtils.resolveColor(
            context = this,
            attrResId = R.attr.colorOnPrimary,
            default = Color.WHITE,
        )
        // Requests light status bars whenever ColorUtils judges the primary color light, matching
        // the bar color set next.
        InsetsController(window, window.decorView).impl.setLightStatusBars(
            ColorUtils.isLightColor(primaryColor)
        )
        window.statusBarColor = primaryColor
        setComposeContent {
            TicketTheme(
                themeColors(
                    primary = colorOf(primaryColor),
                    onPrimary = colorOf(onPrimaryColor),
                ),
            ) {
                TicketScreenContent(activity = this@TicketActivity).Content()
            }
        }
        // This key links the dialog handler's results to the fragment result listener below, e.g.
        // "de.rendavia.mobility.ticket.ui.common.TicketActivity.ERROR_KEY".
        val key = "${TicketActivity::class.java.name}.ERROR_KEY"
        val errorMessageDialogHandler = OnErrorHandledCallback(this@TicketActivity)
        val handler = ErrorDialogHandler(
            ErrorFlowAdapter(viewModel.errors),
            supportFragmentManager,
            ErrorDialogNavController(),
            key,
            errorMessageDialogHandler,
            ComponentRegistry.of(this).get(this, ErrorDialogComponent::class.java),
        )
        supportFragmentManager.setFragmentResultListener(
            key,
            this@TicketActivity,
            ErrorResultListener(errorMessageDialogHandler),
        )
        CoroutineBuilders.launch(
            LifecycleScopes.scopeOf(this@TicketActivity),
            null,
            null,
            CollectErrorsJob(this@TicketActivity, handler, null)
        )
    }

    companion object {
        internal fun toggleScreenBrightness(activity: TicketActivity) {
            val windowAttributes: WindowManager.LayoutParams = activity.window.attributes
            // A negative screenBrightness means the system default, so -1 becomes 1f (full) and
            // any value of zero or more goes back to -1f.
            if (windowAttributes.screenBrightness < 0f)
                windowAttributes.screenBrightness = 1f
            else
                windowAttributes.screenBrightness = -1f
            // The window applies the changed brightness only after the attributes are assigned
            // back.
            activity.window.attributes = windowAttributes
        }
    }
}
