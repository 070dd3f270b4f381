package de.talnolor.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.io.IOException
import java.util.Properties
import kotlin.math.roundToInt

object AppUtils {
    /** Runs [block] on the main thread: at once when called there, else posted to it. */
    fun runOnUiThread(block: () -> Unit) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) block()
        else android.os.Handler(android.os.Looper.getMainLooper()).post(block)
    }

    /** Opens the SMS app with [text] to [number]; false when the device has none. */
    fun sendSMS(activity: Activity, text: String, number: String): Boolean {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number))).putExtra("sms_body", text)
        if (intent.resolveActivity(activity.packageManager) == null) return false
        activity.startActivity(intent)
        return true
    }

    /** Hides the soft keyboard shown for the window of view. */
    fun hideKeyboard(activity: Activity, view: View) {
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Opens the system settings page of this app, where the user can grant its permissions.
     */
    @JvmStatic
    /** Whether [context]'s layout runs right to left. */
    fun isRtl(context: Context): Boolean = context.resources.configuration.layoutDirection == android.view.View.LAYOUT_DIRECTION_RTL

    fun openSystemPermissionSettingsForApp(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Reads the properties file shipped as raw resource [name]. Returns null when there is no such
     * resource or it cannot be read.
     */
    @JvmStatic
    fun readResourceTable(context: Context, name: String): Properties? {
        val id = context.resources.getIdentifier(name, "raw", context.packageName)
        if (id == 0) return null
        return try {
            context.resources.openRawResource(id).use { input ->
                Properties().apply { load(input.reader(Charsets.UTF_8)) }
            }
        } catch (e: IOException) {
            null
        }
    }

    /** Converts [dp] to whole pixels for the display of [context]. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).roundToInt()
}
