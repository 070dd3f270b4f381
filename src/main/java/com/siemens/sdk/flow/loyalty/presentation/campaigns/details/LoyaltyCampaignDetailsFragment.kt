/*
 * Builds the details screen of one loyalty campaign on the shared trm_details layout: its title
 * from the campaign name and, for a campaign the user has not subscribed to, a subscribe button.
 * The fragment's view model supplies the campaign, the label and the subscription request. The
 * result comes back through subscribeResult, which updates the button and the status text.
 */
package com.siemens.sdk.flow.loyalty.presentation.campaigns.details

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.siemens.sdk.flow.R

/**
 * A loyalty campaign (argument "loyaltyData" of BottomSheetLauncher.showLoyaltyInfo, else the one
 * last opened): its name, and the subscribe button while the user has not subscribed.
 */
class LoyaltyCampaignDetailsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_trm_details, container, false)
        val viewModel = ViewModelProvider(this)[LoyaltyCampaignDetailsViewModel::class.java]
        viewModel.init(requireContext(), requireActivity())
        // The fragment's arguments are copied into an Intent as extras, because getCurrentCampaign
        // reads from an Intent. Without a campaign the bare layout is returned and no observer is
        // registered.
        val campaign = viewModel.getCurrentCampaign(Intent().putExtras(arguments ?: Bundle())) ?: return view
        view.requireViewById<TextView>(R.id.trm_details_title_tv).text = viewModel.getDetailLabel(campaign.loyaltyCampaignRef.name)
        val text = view.requireViewById<TextView>(R.id.trm_details_text_tv)
        val subscribe = view.requireViewById<Button>(R.id.trm_details_action_btn)
        if (viewModel.isCampaignUnsubscribed(campaign)) {
            subscribe.setText(R.string.trm_loyalty_subscribe)
            subscribe.visibility = View.VISIBLE
            // The button is disabled as soon as it is tapped, so the request is not sent twice
            // before its result arrives.
            subscribe.setOnClickListener { subscribe.isEnabled = false; viewModel.subscribeCampaign(campaign.loyaltyCampaignRef.id) }
        }
        // On true the button is hidden for good. On any other value it is enabled again so the
        // user can retry, and the failure text is shown.
        viewModel.subscribeResult.observe(viewLifecycleOwner) { done ->
            if (done == true) subscribe.visibility = View.GONE
            subscribe.isEnabled = done != true
            text.setText(if (done == true) R.string.trm_loyalty_subscribed else R.string.trm_loyalty_subscribe_failed)
        }
        return view
    }
}
