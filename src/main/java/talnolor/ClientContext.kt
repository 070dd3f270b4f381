/*
 * Holds an Android Context together with a CoroutineContext, both exposed as read-only properties.
 */
package talnolor

import android.content.Context
import kotlin.coroutines.CoroutineContext

class ClientContext(val context: Context, val ioContext: CoroutineContext)
