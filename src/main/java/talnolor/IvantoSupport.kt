package talnolor

import kotlinx.coroutines.runBlocking
import net.belteria.common.util.BeaconService
import net.belteria.common.util.BeaconServiceScanner
import java.io.File
import java.util.TimerTask

/** The tracking's data files (GIS tiles, vehicle tables), read by name from one directory. */
class FileProvider(private val directory: File) {
    /** The file's text; empty when the file is not there. */
    fun readFile(name: String): String = File(directory, name).takeIf { it.exists() }?.readText() ?: ""
}

/** Reads the vehicle tables of the Ivanto provider through a [FileProvider]. */
class FileProviderAdapter(val fileProvider: FileProvider)

/** The events a provider hands to its scan listener. */
interface ProviderEvents {
    interface Listener
}

/** Hands the services the BLE scanner heard since the last run on to its update, while it scans. */
internal class ScanTimerTask(private val scanner: BeaconServiceScanner) : TimerTask() {
    override fun run() {
        if (scanner.scanning) runBlocking { BeaconScanJob(scanner).run() }
    }
}

/**
 * The BLE services of vehicles heard in one scan period: each is published as a vehicle of a
 * VehicleUpdate, named as it advertises itself. A refused scan ([ScanError]) publishes nothing.
 */
fun IvantoProvider.onUpdate(update: Any) {
    val services = (update as? Set<*>)?.filterIsInstance<BeaconService>().orEmpty()
    if (services.isEmpty()) return
    val now = nowDateTime()
    publish(LocationEvent(LocationEvent.EventType.VehicleUpdate, vehicles = services.map { LocationEvent.Vehicle(it.name, now) }))
}

/** The log messages of [IvantoParser]: a vehicle record that its tables can't place. */
class UnknownTypeMessage(private val info: IvantoParser.VehicleInfo) {
    override fun toString() = "no data source for customer ${info.customerID}: $info"
}

class EmptyDataMessage {
    override fun toString() = "ivanto_0010_05_data.json is empty"
}

class EmptyVagDataMessage {
    override fun toString() = "ivanto_0010_07_data.json is empty"
}

class LineMatchMessage(private val info: IvantoParser.VehicleInfo) {
    override fun toString() = "no line ${info.lineNumberID}: $info"
}

class StopMatchMessage(private val info: IvantoParser.VehicleInfo) {
    override fun toString() = "no line name for ${info.lineNumberID}: $info"
}

class DirectionMatchMessage(private val info: IvantoParser.VehicleInfo) {
    override fun toString() = "no direction to destination ${info.destinationId}: $info"
}

class DirectionNameMessage(private val info: IvantoParser.VehicleInfo) {
    override fun toString() = "no name for destination ${info.destinationId}: $info"
}
