@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import androidx.compose.runtime.updateChangedFlags

/**
 * The changed-flag step of Compose's restart lambdas: the flags a restart lambda captured are
 * passed through the runtime's updateChangedFlags before the composable runs again.
 */
object RecomposeFlags {
    @JvmStatic
    fun update(flags: Int): Int = updateChangedFlags(flags)
}
