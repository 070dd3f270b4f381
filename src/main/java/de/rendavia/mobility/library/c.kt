package de.rendavia.mobility.library

/**
 * An entry point of the library's component, under the shrunken name its callers
 * (MobilityComponentProvider, MobilityComponentRegistrar) give it: [d] gives the library's
 * component, [g] what the registrar hands on. No caller tells their types.
 */
@Suppress("ClassName")
interface c {
    fun d(): Any?

    fun g(): Any?
}
