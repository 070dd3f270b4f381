// Stand-in for the app's native kernel library (JNI, de.talnolor.jni), which can't be had: only the
// member that talnolor.KernelErrors calls before it throws.
package de.talnolor.jni

object HLibTalnolorKernel {
    /** The kernel's hook before an error is thrown; the stand-in does nothing. */
    @JvmStatic
    fun a() {}
}
