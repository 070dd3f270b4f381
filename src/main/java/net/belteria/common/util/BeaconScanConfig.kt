/*
 * Holds scanner settings built at construction: an uppercased copy of the UUIDs, a MessageFactory
 * span for logging, and the Bluetooth system service, or null.
 */
package net.belteria.common.util

import android.bluetooth.BluetoothManager
import android.content.Context
import talnolor.ContextHolder
import talnolor.MessageFactory

class BeaconScanConfig(val context: ContextHolder, uuids: List<String>) {
    val logger = MessageFactory.createSpan("BeaconScanner", "name", "BeaconScanner")
    val uuids = ArrayList<String>(uuids.map { it.uppercase() })
    val bluetoothManager: BluetoothManager? = context.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
}
