/*
 * Reacts to a permission-request result map. Any denied entry shows the location-permission
 * snackbar. When every entry is granted, it opens the navigation map screen if a navigation
 * service exists. Otherwise it checks NavigationPermissionCheck: if that is not granted, a
 * settings dialog is shown; if it is, the fragment's permission launcher starts.
 */
package talnolor

import androidx.appcompat.app.AlertDialog

import de.talnolor.android.R
import de.talnolor.utils.PermissionSnackbarUtils

/**
 * Callback that checks the result of the permission request before navigation starts.
 */
class PermissionResultCallback(val fragment: ConnectionDetailsFragment) : ResultListener {

    override fun onResult(result: Map<*, *>) {
        // Only values are checked, and only for false, so an empty map counts as all granted and
        // takes the else branch.
        if (result.containsValue(false)) {
            PermissionSnackbarUtils.showLocationPermissionSnackbar(
                fragment.requireView(),
                fragment.requireContext(),
            )
        } else {
            if (NavigationManager.instance.getNavigationService() != null) {
                // A navigation service exists: show the navigation map for this connection.
                val conn = fragment.currentConnection() ?: return
                val connectionReconstructionContext = conn.reconstructionContext ?: return
                val navigator = ScreenNavigators.of(fragment)
                val checksum = conn.checksum()
                navigator.navigate(
                    NavigationMapScreen().apply {
                        // The map screen receives the reconstruction context and the connection
                        // checksum as string arguments under these two keys.
                        arguments = TalnolorViewFragment.createArguments("default")
                            .apply {
                                putString(
                                    "de.talnolor.navigation.map.CONNECTION_RECONSTRUCTION_CONTEXT",
                                    connectionReconstructionContext
                                )
                                putString("de.talnolor.navigation.map.CONNECTION_CHECKSUM", checksum)
                            }
                    },
                    7
                )
                // Returning here keeps the permission check below from running once the map screen
                // has been opened.
                return
            }

            if (!NavigationPermissionCheck.isGranted(fragment.requireContext())) {
                AlertDialog.Builder(fragment.requireContext()).apply {
                    setTitle(fragment.getString(R.string.haf_navigation))
                    // The message is filled with this app's label, read from the package manager.
                    // The positive button goes through OpenSettingsClickListener, and cancel only
                    // dismisses the dialog.
                    setMessage(
                        fragment.getString(
                            R.string.haf_details_navigate_dialog,
                            fragment.requireContext().applicationInfo.loadLabel(fragment.requireContext().packageManager),
                        ),
                    )
                    setPositiveButton(fragment.getString(R.string.haf_settings), OpenSettingsClickListener(fragment))
                    setNegativeButton(fragment.getString(R.string.haf_cancel), null)
                    show()
                }
            } else {
                val exactAlarmResultForwarder = ResultForwarder(fragment)
                // A new ResultForwarder for this fragment is passed as the launch input.
                fragment.permissionLauncher.launch(exactAlarmResultForwarder)
            }
        }
    }
}
