package talnolor

/** Marks a class or function of the older listener-based API kept beside its Kotlin form. */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class Serializer2
