package de.talnolor.utils

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R

/** Snackbars about permissions the user refused. */
object PermissionSnackbarUtils {
    /** Tells under [view] that the location permission is needed. */
    fun showLocationPermissionSnackbar(view: View, context: Context) {
        Snackbar.make(view, context.getString(R.string.haf_location_permission_needed), Snackbar.LENGTH_LONG).show()
    }
}
