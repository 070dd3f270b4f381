/*
 * Lazily supplies one of two values chosen by kind: 0 decodes a JSON payload read from the target,
 * and any other kind finds the description text view inside a settings button.
 */
package talnolor

import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.ui.view.SettingsButton

internal class ValueSupplier2(
    private val kind: Int,
    private val target: Any?
) :  () -> Any? {

    override fun  invoke(): Any? = when (kind) {
        // The target must match the kind, or the cast throws ClassCastException.
        0 -> JsonFormat.Default.decodeFromString(JsonPayload.serializer(), (target as PayloadSource).readText())
        else -> (target as SettingsButton).findViewById<TextView>(R.id.settings_button_description)
    }
}
