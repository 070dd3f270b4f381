/*
 * Drives a BLE scan for one service UUID through the batch loader's scanner. Starting begins a
 * scan only when the adapter exists, is enabled and is not already scanning, and then schedules a
 * repeating ScanTimerTask. Stopping halts the scan, clears the found devices and cancels the
 * timer. The started flag links the two: while it is set, onStart begins nothing new.
 */
package talnolor

import android.bluetooth.BluetoothAdapter
import java.util.Timer

class IvantoProvider(
    private val context: ContextHolder3,
    fileProvider: FileProvider,
) : ProviderBase(0) {

    override val name = "Provider.Ivanto"

    private val fileProviderAdapter = FileProviderAdapter(fileProvider)
    private val bleServer = UuidBatchLoader(
        listOf("00001F1F-0000-1000-8000-00805F9B34FB"),
        context,
        this,
        10
    )

    private var services: ArrayList<*>? = null
    private var scanCallback: ProviderEvents.Listener? = null
    private var timer: Timer? = null

    override fun onStart() {
        super.onStart()
        if(!started) {
            val scanner = bleServer.loader
            val adapter: BluetoothAdapter? = scanner.bluetoothAdapter
            if (adapter != null && adapter.isEnabled && !scanner.scanning) {
                scanner.scanLeDevice(true)
                // scanPeriod is scaled to milliseconds for Timer; for example, 10 gives a first
                // run after 10,000 ms and then one every 10,000 ms.
                val interval = scanner.scanPeriod.toLong() * 1000
                // Cancelling any earlier timer first keeps two repeating tasks from running
                // against the same scanner.
                timer?.cancel()
                timer = Timer("Updating BLEServices", false)
                timer?.scheduleAtFixedRate(ScanTimerTask(scanner), interval, interval)
            }
        }
        // This is set even when no scan could begin, so a later onStart does not retry until
        // onStop clears it.
        started = true
    }

    override fun onStop() {
        super.onStop()
        val scanner = bleServer.loader
        val adapter: BluetoothAdapter? = scanner.bluetoothAdapter
        if (adapter != null && adapter.isEnabled) {
            scanner.scanLeDevice(false)
            // Devices are cleared only when the adapter is available, but the timer below is
            // cancelled either way.
            scanner.devices.clear()
        }

        timer?.cancel()
        timer = null

        started = false
    }
}
