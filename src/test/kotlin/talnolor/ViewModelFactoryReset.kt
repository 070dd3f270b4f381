package talnolor

import androidx.lifecycle.ViewModelProvider

/**
 * Forgets the Application that lifecycle's AndroidViewModelFactory keeps statically from the first
 * test of the JVM: Robolectric makes a new Application for each test, and the view models of a
 * later test would otherwise get the earlier one (and its preferences).
 */
fun resetViewModelFactory() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
}
