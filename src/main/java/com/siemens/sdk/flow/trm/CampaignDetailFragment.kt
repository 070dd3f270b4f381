/*
 * Shows an infotainment campaign on the shared trm_details layout. The "infotainmentData" argument
 * is parsed from JSON with Gson into an Infotainment, whose name and description fill the title
 * and text.
 */
package com.siemens.sdk.flow.trm

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment

/** An infotainment campaign (argument "infotainmentData", JSON): its title, text and, with a link, the more button. */
class CampaignDetailFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_trm_details, container, false)
        // requireArguments throws if the fragment was given no arguments.
        val infotainment = Gson().fromJson(requireArguments().getString("infotainmentData"), Infotainment::class.java)
        view.requireViewById<TextView>(R.id.trm_details_title_tv).text = infotainment.name
        view.requireViewById<TextView>(R.id.trm_details_text_tv).text = infotainment.description
        val link = infotainment.clickParams
        // The button stays hidden unless clickParams holds a non-empty link.
        if (!link.isNullOrEmpty()) view.requireViewById<Button>(R.id.trm_details_action_btn).apply {
            setText(R.string.trm_more)
            visibility = View.VISIBLE
            // ACTION_VIEW with the parsed URI hands the link to whichever app can open it.
            setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
        }
        return view
    }
}
