/*
 * Saves each check change of a compound button under the "logging_enabled" key, written
 * asynchronously by apply. A null preferences object throws on the first change.
 */
package talnolor

import android.content.SharedPreferences
import android.widget.CompoundButton

class PreferenceCheckListener(@JvmField val preferences: SharedPreferences?) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        val editor: SharedPreferences.Editor = preferences!!.edit()
        editor.putBoolean("logging_enabled", isChecked)
        editor.apply()
    }
}
