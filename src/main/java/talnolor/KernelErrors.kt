package talnolor

import de.talnolor.jni.HLibTalnolorKernel
import kotlinx.serialization.KSerializer

object KernelErrors {

    /**
     * Holds no serializers, and a zero-length array cannot be changed through this reference.
     */
    @JvmField
    val EMPTY_DESCRIPTORS: Array<KSerializer<*>> = arrayOf<KSerializer<*>>()

    // The message is not passed on; after the kernel call this always throws.
    @JvmStatic
    fun fail(string: String) {
        HLibTalnolorKernel.a()
        throw NullPointerException()
    }
}
