package talnolor

/** A value that is read anew each time it is asked for (see SourceValueLambda). */
fun interface CurrentValueSource<T> {
    fun currentValue(): T
}
