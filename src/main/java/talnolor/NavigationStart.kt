package talnolor

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import de.talnolor.android.R
import de.talnolor.navigation.standin.NavigationEngine

/** Told how the start of a navigation went. */
interface StateReceiver {
    fun onState(state: StateUpdate)
}

/** How the start of a navigation went: the [service] that runs it, or why it failed ([error]). */
class StateUpdate(val service: NavigationService?, val error: Throwable? = null)

/** Whether the navigation may run in the background: it shows its ongoing notification (SDK 33 on). */
object NavigationPermissionCheck {
    fun isGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
}

/** Opens the app's system settings, where the user grants what the navigation needs. */
class OpenSettingsClickListener(private val fragment: Fragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", fragment.requireContext().packageName, null)))
    }
}

/** A running navigation of [connection] on the navigation engine. */
class NavigationService(val connection: Connection, val engine: NavigationEngine)

/** The app's navigation: at most one runs, over the navigation engine (stand-in, stubs/navigation-engine). */
class NavigationManager {
    private var service: NavigationService? = null

    /** The running navigation, null when none runs. */
    fun getNavigationService(): NavigationService? = service?.takeIf { it.engine.running }

    /** Starts the navigation of [connection] in place of a running one. */
    fun start(connection: Connection): NavigationService {
        service?.engine?.stop()
        val legs = connection.secL.map { NavigationEngine.Leg(it.jny.takeIf { _ -> it.type != "WALK" }, it.dep, it.arr) }
        return NavigationService(connection, NavigationEngine(legs)).also { service = it }
    }

    companion object {
        val instance = NavigationManager()
    }
}

/** Starts the navigation of the details' connection and tells [StateReceiver]s how it went. */
class NavigationLauncher(private val fragment: ConnectionDetailsScreen) {
    fun launch(listener: (StateUpdate) -> Unit) {
        val connection = fragment.currentConnection()
        listener(
            if (connection == null) StateUpdate(null, IllegalStateException("no connection"))
            else StateUpdate(NavigationManager.instance.start(connection))
        )
    }
}

/**
 * The running navigation (arguments: the connection's reconstruction context and checksum): the
 * instruction of its current leg; End navigation stops it.
 */
class NavigationMapScreen : ComposeFragment() {

    /** The running navigation: the one of the arguments' connection, or any when they name none (the navigation banner's tap). */
    private val service get() = NavigationManager.instance.getNavigationService()?.takeIf {
        !requireArguments().containsKey(ARG_CONTEXT) || it.connection.reconstructionContext == requireArguments().getString(ARG_CONTEXT) && it.connection.checksum() == requireArguments().getString(ARG_CHECKSUM)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_navigation)
    }

    @Composable
    override fun Content(topPadding: Dp, bottomPadding: Dp) {
        Column(Modifier.padding(16.dp)) {
            Text(service?.engine?.instruction ?: stringResource(R.string.haf_navigation_ended))
            TextButton(onClick = { service?.engine?.stop(); LifecycleScopes.getNavigation(this@NavigationMapScreen).goBack() }) {
                Text(stringResource(R.string.haf_navigation_end))
            }
        }
    }

    companion object {
        const val ARG_CONTEXT = "de.talnolor.navigation.map.CONNECTION_RECONSTRUCTION_CONTEXT"
        const val ARG_CHECKSUM = "de.talnolor.navigation.map.CONNECTION_CHECKSUM"
    }
}
