package talnolor

import kotlinx.serialization.KSerializer

/** The app's typed navigation routes, each known by its serializer's name. */
sealed interface NavRoute {
    /** The annotation that a route's serializer carries. */
    @Target(AnnotationTarget.CLASS)
    annotation class SerialInfo

    /** The on-board services' news ("trmNews"). */
    object TrmNews : NavRoute {
        @Suppress("UNCHECKED_CAST")
        private val cachedSerializer by lazy(LazyThreadSafetyMode.PUBLICATION) { TrmNewsProvider().invoke() as KSerializer<TrmNews> }

        fun serializer(): KSerializer<TrmNews> = cachedSerializer
    }
}
