package talnolor

/**
 * The state of data that is loaded in the background: [Success] with its value, [Failure] with
 * the last value and what went wrong ([extra]: an exception or an error of the library), or
 * [Empty] when there is nothing; [Loading] is an [Empty] that is still waiting for its data.
 */
sealed class AgreementsResult<out T>(val value: T?) {

    class Success<out T>(value: T) : AgreementsResult<T>(value)

    class Failure<out T>(value: T?, val extra: Any) : AgreementsResult<T>(value)

    open class Empty<out T>(value: T?) : AgreementsResult<T>(value)

    class Loading<out T>(value: T?) : Empty<T>(value)

    fun dataOrNull(): T? = value

    fun getOrNull(): T? = value

    companion object {
        val loading: AgreementsResult<Nothing> = Loading(null)

        fun <T> failure(value: T?, extra: Any): AgreementsResult<T> = Failure(value, extra)

        fun <T> failure(extra: Any): AgreementsResult<T> = Failure(null, extra)

        fun <T> error(value: T?, extra: Any): AgreementsResult<T> = Failure(value, extra)

        fun <T> empty(value: T?): AgreementsResult<T> = Empty(value)
    }
}
