/*
 * Zero-argument lambda that finds the NavController for the held fragment and returns its back
 * stack entry for entryId; the lookup runs again on every call.
 */
package talnolor

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentStoreLambda(
    @JvmField val fragment: Fragment?,
    @JvmField val entryId: Int
) : Lambda<Any?>(0), Function0Compat<Any?> {
    override
    fun invoke(): Any? {
        return NavControllers.find(
            fragment
        ).getBackStackEntry(entryId)
    }
}
