package talnolor

import android.content.Context

/** The screen of a request's options, in the context it shows in. */
open class OptionsScreen(@JvmField val context: Context)
