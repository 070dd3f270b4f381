/*
 * Hosts content fragments in a Material bottom sheet dialog, opened through the companion's static
 * show methods. Each show method builds the content fragment with its arguments, wraps it in a
 * launcher and shows it under a tag. onCreateDialog then reads that tag to size the sheet.
 * onCreateView reads the content's "fragment" argument to choose between loading the vouchers
 * navigation graph into the nav host and adding the content as a child fragment. The back key
 * walks the navigation back stack before it closes the dialog.
 */
package com.siemens.sdk.flow.utils.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo
import com.siemens.sdk.flow.loyalty.presentation.campaigns.details.LoyaltyCampaignDetailsFragment
import com.siemens.sdk.flow.loyalty.presentation.vouchers.LoyaltyVouchersFragment
import com.siemens.sdk.flow.messages.cms.presentation.CmsFragment
import com.siemens.sdk.flow.messages.him.presentation.HimFragment
import com.siemens.sdk.flow.poi.presentation.details.PoiDetailsFragment
import com.siemens.sdk.flow.trm.CampaignDetailFragment
import com.siemens.sdk.flow.trm.data.json.campaign.Banner
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment

/**
 * Shows the given fragment in a bottom sheet. The show() tag picks the fixed-height layout, and
 * the content's "fragment" argument picks the vouchers graph. The content is null when the
 * fragment manager re-creates the sheet; its child fragment manager then restores the content.
 */
open class BottomSheetLauncher(private val content: Fragment? = null) : BottomSheetDialogFragment() {

    /**
     * Set only in onCreateView. They stay null unless content has arguments and the nav host is
     * found in the child fragment manager; only then do back presses go through navController.
     */
    private var navHostFragment: NavHostFragment? = null
    private var navController: NavController? = null
    private var fragmentName: String? = null

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back is handled only on ACTION_UP, so one press acts once. The listener returns true for
        // it, so the dialog's default cancel does not run.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                // popBackStack returns false when nothing is left to pop, and only then is the
                // sheet dismissed. For example, at the graph's start destination the sheet closes,
                // while on a deeper screen the sheet goes back one step.
                if (navController?.popBackStack() == false)
                    requireDialog().dismiss()
                true
            } else false
        }
        // A dim amount of 0 leaves the screen behind the sheet undimmed.
        dialog.window?.setDimAmount(0F)
        // tag is the one passed to show(), so only sheets opened by showCms or showHim get the
        // fixed height.
        if (tag == CMS_FRAGMENT || tag == HIM_FRAGMENT) {
            setFixedHeight(dialog)
        }
        return dialog
    }

    /**
     * Each value is used as the show() tag. For the infotainment, loyalty, POI and vouchers sheets
     * it is also the content's "fragment" argument.
     */
    companion object {
        private const val VOUCHERS_FRAGMENT = "voucherFragment"
        private const val LOYALTY_FRAGMENT = "loyaltyFragment"
        private const val CMS_FRAGMENT = "cmsFragment"
        private const val HIM_FRAGMENT = "himFragment"
        private const val POI_FRAGMENT = "poiFragment"
        private const val INFOTAINMENT_FRAGMENT = "infotainmentFragment"

        @JvmStatic
        fun showCms(context: Context, banner: Banner) {
            // An IllegalStateException from building or showing the sheet is printed and
            // swallowed, so the call then shows nothing. A context that is not a FragmentActivity
            // throws ClassCastException, which is not caught.
            try {
                val cmsFragment = CmsFragment.newInstance(banner)
                val launcher = BottomSheetLauncher(cmsFragment)
                launcher.show((context as FragmentActivity).supportFragmentManager, CMS_FRAGMENT)
            } catch (illegalStateException: IllegalStateException) {
                illegalStateException.printStackTrace()
            }
        }

        @JvmStatic
        fun showHim(context: Context, banner: Banner) {
            try {
                val himFragment = HimFragment.newInstance(banner)
                val launcher = BottomSheetLauncher(himFragment)
                launcher.show((context as FragmentActivity).supportFragmentManager, HIM_FRAGMENT)
            } catch (illegalStateException: IllegalStateException) {
                illegalStateException.printStackTrace()
            }
        }

        @JvmStatic
        fun showInfotainment(context: Context, infotainment: Infotainment) {
            val bundle = Bundle()
            // The infotainment object is passed as a Gson JSON string under "infotainmentData";
            // unlike showCms, this method catches no exceptions.
            bundle.putString("infotainmentData", Gson().toJson(infotainment))
            bundle.putString("fragment", INFOTAINMENT_FRAGMENT)
            val campaignDetailFragment = CampaignDetailFragment()
            campaignDetailFragment.arguments = bundle
            val dialogLauncher = BottomSheetLauncher(campaignDetailFragment)
            dialogLauncher.show(
                (context as FragmentActivity).supportFragmentManager,
                INFOTAINMENT_FRAGMENT
            )
        }

        @JvmStatic
        fun showLoyaltyInfo(context: Context, info: LoyaltyCampaignInfo) {
            val bundle = Bundle()
            bundle.putString("loyaltyData", Gson().toJson(info))
            bundle.putString("fragment", LOYALTY_FRAGMENT)
            val loyaltyCampaignDetailsFragment = LoyaltyCampaignDetailsFragment()
            loyaltyCampaignDetailsFragment.arguments = bundle
            val dialogLauncher = BottomSheetLauncher(loyaltyCampaignDetailsFragment)
            dialogLauncher.show(
                (context as FragmentActivity).supportFragmentManager,
                LOYALTY_FRAGMENT
            )
        }

        @JvmStatic
        fun showPoi(context: Context, intLocationId: Int?) {
            val bundle = Bundle()
            bundle.putString("fragment", POI_FRAGMENT)
            // A null id throws NullPointerException here, before any sheet is created.
            bundle.putInt("poiId", intLocationId!!)

            val poiDetailsFragment = PoiDetailsFragment()
            poiDetailsFragment.arguments = bundle

            val dialogLauncher = BottomSheetLauncher(poiDetailsFragment)
            dialogLauncher.show((context as FragmentActivity).supportFragmentManager, POI_FRAGMENT)
        }

        @JvmStatic
        fun showVouchers(context: Context) {
            val bundle = Bundle()
            // VOUCHERS_FRAGMENT is the one "fragment" value that makes onCreateView load the
            // vouchers graph instead of adding this fragment directly.
            bundle.putString("fragment", VOUCHERS_FRAGMENT)

            val vouchersFragment = LoyaltyVouchersFragment()
            vouchersFragment.arguments = bundle

            val dialogLauncher = BottomSheetLauncher(vouchersFragment)
            dialogLauncher.show((context as FragmentActivity).supportFragmentManager, VOUCHERS_FRAGMENT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_bottom_sheet, container)

        // Control falls through to adding content directly in three cases: the content has no
        // arguments, the nav host is missing, or the name is not the vouchers tag.
        if (content?.arguments != null) {
            fragmentName =
                content.requireArguments().getString("fragment")

            navHostFragment =
                childFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment?
            if (navHostFragment != null) {
                navController = navHostFragment!!.navController

                if (!fragmentName.isNullOrEmpty()) {
                    // The vouchers graph is inflated and set on the nav host with no start
                    // arguments. Content itself is never added, so the graph's start destination
                    // is what shows.
                    if (fragmentName == VOUCHERS_FRAGMENT) {
                        val navGraph =
                            navController!!.navInflater.inflate(R.xml.main_vouchers_graph)
                        navController!!.setGraph(navGraph, null)

                        return rootView
                    }
                }
            }
        }

        content?.let(::showFragment)

        return rootView
    }

    /**
     * Adds the fragment into this sheet's nav_host_fragment container, or re-attaches it if it is
     * already added. commit() schedules the transaction rather than running it at once.
     */
    fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            if (fragment.isAdded) {
                attach(fragment)
            } else
                add(R.id.nav_host_fragment, fragment, "")
        }.commit()
    }

    private fun setFixedHeight(dialog: Dialog) {
        // Sizing runs in the show listener, where the dialog's bottom sheet frame is looked up; if
        // the frame is not found, the default size stays.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<FrameLayout?>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                val displayMetrics = DisplayMetrics()
                (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
                // 85% of the display height is used for both the peek height and the layout
                // height, and the sheet opens expanded. For example, 2400 px gives 2040 px.
                val height =
                    (displayMetrics.heightPixels * .85).toInt()
                bottomSheetBehavior.peekHeight = height
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                val bottomSheetParams = bottomSheet.layoutParams
                bottomSheetParams.height = height
                bottomSheet.layoutParams = bottomSheetParams
            }
        }
    }

}
