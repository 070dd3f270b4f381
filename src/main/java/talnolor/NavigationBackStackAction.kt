/*
 * Passes every entry held in backStackState.f.a's value to backStackState.b, one at a time in
 * iteration order, and then returns NoResult.INSTANCE.
 */
package talnolor

import java.util.Objects

import kotlin.jvm.internal.Lambda

class NavigationBackStackAction(
    navController: androidx.navigation.d,
    val backStackState: androidx.navigation.f.a,
    val navHelper: androidx.navigation.fragment.c,
    val fragmentManager: androidx.fragment.app.f
) : Lambda<Any>(0), NoArgFunction {
    override fun invoke(): Any {
        for (entry in backStackState.f.a.value as Iterable<androidx.navigation.d>) {
            if (androidx.navigation.fragment.c.n()) {
                // The string forms are built but not used
                Objects.toString(entry)
                Objects.toString(this.fragmentManager)
            }
            // Runs for every entry, whatever the result of the check above.
            this.backStackState.b(entry)
        }
        return NoResult.INSTANCE
    }
}
