package de.rendavia.mobility.common.browser

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import androidx.activity.result.contract.ActivityResultContract
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Activity result contract that opens a [Uri] in a custom tab via [BrowserRedirectActivity]
 * and returns the data of the intent the activity finishes with.
 */
object BrowserRedirectContract : ActivityResultContract<Uri, Uri?>() {
    override fun createIntent(context: Context, input: Uri): Intent {
        // Get color
        val colorTypedValue = TypedValue()
        // Falls back to colorPrimary when the theme lacks customTabToolbarColor. References are
        // resolved, so data holds the final value.
        if (!context.theme.resolveAttribute(R.attr.customTabToolbarColor, colorTypedValue, true)) {
            context.theme.resolveAttribute(R.attr.colorPrimary, colorTypedValue, true)
        }
        val color = colorTypedValue.data

        val baseIntent = CustomTabsIntent.Builder().apply {
            val params = CustomTabColorSchemeParams.Builder()
                .setToolbarColor(color)
                .build()
            setDefaultColorSchemeParams(params)
        }.build().intent.apply {
            // The URI becomes the custom tab intent's data. That intent is then wrapped as an
            // extra for BrowserRedirectActivity to start.
            data = input
        }

        // Return intent to the custom BrowserRedirectActivity
        return Intent(context, BrowserRedirectActivity::class.java)
            .putExtra("startIntent", baseIntent)
    }

    /**
     * The result code is ignored, and any result without data yields null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        return intent?.data
    }
}
