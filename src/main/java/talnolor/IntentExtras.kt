package talnolor

import android.content.Intent
import android.os.Parcelable
import androidx.core.content.IntentCompat

/** Typed reads of intent extras on every API level. */
object IntentExtras {
    fun <T : Parcelable> getExtra(intent: Intent, name: String, type: Class<T>): T? = IntentCompat.getParcelableExtra(intent, name, type)
}
