package talnolor

import android.content.Context
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The GIS data of the location tracking: the stops of the network (with their products and
 * tariff areas) and the version of the data. The notification rules of a configuration are built
 * with it; check-in and check-out look their stop up in it.
 */
class GisProvider(val stops: List<LocationEvent.StopInfo> = emptyList(), val dataVersion: DataVersion = DataVersion("0")) {
    /** The stops within [radius] metres of [coordinate], nearest first, with their distance. */
    fun stopsNear(coordinate: Coordinate, radius: Double = 500.0): List<LocationEvent.StopInfo> =
        stops.mapNotNull { stop -> stop.coordinate?.let { stop.copy(distance = it.distanceTo(coordinate)) } }
            .filter { it.distance!! <= radius }
            .sortedBy { it.distance }

    companion object {
        /** The stops the app ships (raw resource eos_mob_xixo_belteria__gis_stops: version, stops with id, name, lat, lon). */
        fun load(context: Context): GisProvider {
            val data = context.resources.openRawResource(de.rendavia.mobility.xixo.model.belteria.R.raw.eos_mob_xixo_belteria__gis_stops)
                .use { Json.parseToJsonElement(it.readBytes().decodeToString()).jsonObject }
            val stops = data["stops"]!!.jsonArray.map { it.jsonObject }.map { stop ->
                LocationEvent.StopInfo(
                    // The stop's own id is what tracking bundles report it by (extId).
                    id = stop["id"]!!.jsonPrimitive.content,
                    globalId = stop["id"]!!.jsonPrimitive.content,
                    name = stop["name"]!!.jsonPrimitive.content,
                    coordinate = Coordinate(stop["lat"]!!.jsonPrimitive.double, stop["lon"]!!.jsonPrimitive.double),
                )
            }
            return GisProvider(stops, DataVersion(data["version"]!!.jsonPrimitive.content))
        }
    }
}
