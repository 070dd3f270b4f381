/*
 * Runs one of three view refreshes on a screen, chosen by callerId. A callerId of 0 updates a
 * download menu item, 1 pushes the tariff view model state to its listener, and any other value
 * refreshes the zoom controls.
 */
package talnolor

import de.talnolor.tariff.TariffScreen

class ViewUpdateTask(
    private val target: ScreenFragment,
    private val callerId: Int
) : Runnable {

    override fun run() {
        // Each branch casts with as, so a target that does not match its callerId throws
        // ClassCastException when the task runs.
        when (callerId) {
            0 -> updateMenuVisibility(target as DownloadDetailsFragment)
            1 -> notifyTariffListener(target as TariffScreen)
            else -> refreshZoomControls(target as ZoomControlFragment)
        }
    }

    private fun updateMenuVisibility(downloadDetailsFragment: DownloadDetailsFragment) {
        downloadDetailsFragment.menuAction?.setVisible(DownloadHolder.current != null)
    }

    private fun notifyTariffListener(viewHolder: TariffScreen) {
        val uiState = viewHolder.tariffScreenViewModel.state
        uiState.listener?.update(uiState.request, uiState.origin, uiState.destination, uiState.reference, uiState.options)
    }

    private fun refreshZoomControls(zoomControlFragment: ZoomControlFragment) {
        zoomControlFragment.updateZoomControls()
    }
}
