package de.talnolor.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/** When the app asks for the contacts permission (to offer contacts as locations). */
object ContactPermissionUtils {

    /** App starts are counted while the contacts permission is not granted. */
    fun shouldCountAppStarts(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
}
