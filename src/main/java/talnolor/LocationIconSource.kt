package talnolor

import android.content.Context

/** Where the icons of listed locations are resolved: its [context]. */
interface LocationIconSource {
    val context: Context
}
