/*
 * Shows one point of interest on the shared trm_details layout: its name, its category label and a
 * button that adds it to or removes it from the favourites. The spinner follows the view model's
 * isLoading. Loading is started before the POI is requested by the "poiId" argument, and the POI
 * arrives through poiResult.
 */
package com.siemens.sdk.flow.poi.presentation.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.siemens.sdk.flow.R

/** A POI of the "poiId" argument (BottomSheetLauncher.showPoi): its name and category, and the favourite toggle. */
class PoiDetailsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_trm_details, container, false)
        val viewModel = ViewModelProvider(this)[PoiDetailsViewModel::class.java]
        viewModel.init(requireContext(), requireActivity())
        val progress = view.requireViewById<View>(R.id.trm_details_progress)
        val favorite = view.requireViewById<Button>(R.id.trm_details_action_btn)
        viewModel.isLoading.observe(viewLifecycleOwner) { progress.visibility = if (it == true) View.VISIBLE else View.GONE }
        // Nothing is shown until a POI arrives; a null result leaves the screen as it is.
        viewModel.poiResult.observe(viewLifecycleOwner) { poi ->
            if (poi == null) return@observe
            view.requireViewById<TextView>(R.id.trm_details_title_tv).text = poi.name
            view.requireViewById<TextView>(R.id.trm_details_text_tv).text = viewModel.getLabel(poi.poiCategory)
            // Favourites are held as strings of POI ids, so the id is converted before the lookup.
            // When there are no favourites, the button offers to add.
            fun showFavorite() = favorite.setText(
                if (viewModel.getFavorites()?.contains(poi.id.toString()) == true) R.string.trm_poi_favorite_remove else R.string.trm_poi_favorite_add
            )
            showFavorite()
            favorite.visibility = View.VISIBLE
            // The label is read again after the toggle, so it always matches the current
            // favourites.
            favorite.setOnClickListener { viewModel.favoriteToggle(poi); showFavorite() }
        }
        viewModel.startLoading()
        // requireArguments throws if the fragment has no arguments. A missing "poiId" reads as 0.
        viewModel.requestPoiById(requireArguments().getInt("poiId"))
        return view
    }
}
