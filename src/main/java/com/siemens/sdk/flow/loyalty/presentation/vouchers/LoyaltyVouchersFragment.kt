/*
 * Shows the names of the loyalty voucher types, one per line, on the shared trm_details layout.
 * The names cached in Utils are shown at once. A request to the loyalty service then replaces them
 * and refreshes the cache when a response body arrives.
 */
package com.siemens.sdk.flow.loyalty.presentation.vouchers

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType
import com.siemens.sdk.flow.repository.service.RetrofitClient
import com.siemens.sdk.flow.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The start of the vouchers graph (BottomSheetLauncher.showVouchers): the loyalty voucher types, kept in Utils. */
class LoyaltyVouchersFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_trm_details, container, false)
        view.requireViewById<TextView>(R.id.trm_details_title_tv).setText(R.string.trm_vouchers)
        val text = view.requireViewById<TextView>(R.id.trm_details_text_tv)
        // init returns the Utils instance, which the callback uses later to store the fetched
        // types.
        val utils = Utils.getInstance().init(requireContext())
        // Shows what an earlier fetch left in the cache, so the list is not blank while the
        // request runs.
        text.text = utils.loyaltyVoucherTypes.joinToString("\n") { it.name }
        RetrofitClient.getInstance(requireContext()).loyaltyApi.getLoyaltyVoucherTypes().enqueue(object : Callback<List<LoyaltyVoucherType>> {
            override fun onResponse(call: Call<List<LoyaltyVoucherType>>, response: Response<List<LoyaltyVoucherType>>) {
                // A response without a body, such as an error status, leaves both the cache and
                // the shown names as they were.
                val types = response.body() ?: return
                // The cache is updated before the text, so the next time this screen opens it
                // starts from the fetched list.
                utils.setLoyaltyVoucherType(types)
                // Retrofit calls back on the main thread only on a device; the main looper takes the update from any thread.
                Handler(Looper.getMainLooper()).post { text.text = types.joinToString("\n") { it.name } }
            }

            // On a failure the cached names stay on screen.
            override fun onFailure(call: Call<List<LoyaltyVoucherType>>, t: Throwable) {}
        })
        return view
    }
}
