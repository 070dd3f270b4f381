/*
 * Returns the second value of a runtime override, or null.
 */
package talnolor

import android.content.Context

suspend fun ForcedBaseUrlLoader(context: Context): String? {
    val variant = RuntimeOverrides.read(context, "de.talnolor.HCI_VARIANT")
    return variant?.second
}
