package com.siemens.sdk.flow.utils.fcm

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment
import com.siemens.sdk.flow.utils.ui.BottomSheetLauncher

/**
 * Opened by a tap on a campaign notification (TrmFirebaseHandler): shows the campaign's
 * infotainment (extra "infotainmentData", JSON) in its bottom sheet; without one it opens the app.
 */
class TrmNotificationLauncher : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getStringExtra("infotainmentData")
        if (data == null) {
            packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
            finish()
        } else if (savedInstanceState == null) {
            BottomSheetLauncher.showInfotainment(this, Gson().fromJson(data, Infotainment::class.java))
        }
    }
}
