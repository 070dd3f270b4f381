package talnolor

import android.content.Context

/** Holds the context that a screen's helpers (DeferredResult) work with. */
class ContextHelper(val context: Context)
