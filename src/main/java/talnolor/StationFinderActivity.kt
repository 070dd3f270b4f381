/*
 * Starts the station finder activity for a result. It hides that screen's title and hint and turns
 * on the current-position filter. When the finder returns OK, its station id, name and coordinates
 * are repackaged as a StationLocation extra and returned to this activity's caller. In every case
 * this activity then finishes.
 */
package talnolor

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle

/**
 * Helper activity, which requests a station by local station finder
 */
class StationFinderActivity : Activity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After re-creation the finder request is already pending, so it is not launched a second
        // time.
        if (savedInstanceState != null) return

        val i = Intent("de.talnolor.android.ACTION_GET_STOP")
        i.setClassName(this, "de.talnolor.android.StationFinder")

        // disable title / hint
        i.putExtra("showtitle", "")
        i.putExtra("showhint", "")
        // enable filters
        i.putExtra("filter.currentPos", true)

        startActivityForResult(i, 0)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // On any result other than OK no result is set, so the caller receives the activity's
        // default canceled result.
        if (resultCode == RESULT_OK) setResult(RESULT_OK, Intent().also {
            val location = Location("de.talnolor.android.StationFinder")
            // Coordinates arrive as integer microdegrees: 13404954 becomes 13.404954. A missing
            // value becomes 0.0.
            location.longitude = intent!!.getIntExtra("station.geo.x", 0) / 1E6
            location.latitude = intent.getIntExtra("station.geo.y", 0) / 1E6
            it.putExtra(
                "de.rendavia.mticket.TickeosLibrary.LOCATION", StationLocation(
                    0,
                    "${intent.getIntExtra("station.id", -1)}",
                    intent.getStringExtra("station.name"),
                    null,
                    location
                )
            )
        })
        finish()
    }
}
