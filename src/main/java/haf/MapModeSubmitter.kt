/*
 * Rebuilds the map-mode list shown in a RecyclerView each time a mode is selected, marking the
 * chosen one.
 */
package haf

import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.maps.pojo.MapMode
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.TalnolorTextUtils

class MapModeSubmitter(val adapter: MapModeAdapter, val viewModel: MapModeViewModel, val recyclerView: RecyclerView) : Function1<MapMode, Unit> {
    override fun invoke(selectedMode: MapMode) {
        val mapProviderConfiguration = viewModel.mapData().configuration()
        // A missing provider configuration gives an empty list.
        adapter.submitList((mapProviderConfiguration?.mapModes ?: emptyList()).map {
            // A zero drawable id means no preview image was found, so the image falls back by
            // system-mode flags; the label falls back from name to the nameKey string to empty.
            MapModeItem(
                it.id,
                GraphicUtils.getDrawableResByName(recyclerView.context, it.previewImageName).takeIf { it != 0 }
                    ?: if (it.systemModeMap) R.drawable.haf_map_type_normal else if (it.systemModeSatellite) R.drawable.haf_map_type_sat else R.drawable.haf_map_type_osm,
                it.name ?: TalnolorTextUtils.getResourceStringByName(recyclerView.context, it.nameKey, it.nameKey) ?: "",
                selectedMode.id == it.id
            )
        })
    }
}
