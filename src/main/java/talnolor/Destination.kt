package talnolor

import kotlinx.serialization.KSerializer

/** The typed destinations of the feedback flow, each known by its serializer's name. */
sealed interface Destination {
    /** The annotation that a destination's serializer carries. */
    @Target(AnnotationTarget.CLASS)
    annotation class Marker

    /** The feedback sent to the provider ("feedbackToProvider"). */
    object FeedbackToProvider : Destination {
        @Suppress("UNCHECKED_CAST")
        private val cachedSerializer by lazy(LazyThreadSafetyMode.PUBLICATION) { FeedbackToProviderSerializerFactory().invoke() as KSerializer<FeedbackToProvider> }

        fun serializer(): KSerializer<FeedbackToProvider> = cachedSerializer
    }
}
