package talnolor

/** The station board's request params, shared by the app. */
object StationTableRequestHolder {
    val params = RequestParamsHolder(RequestParams())
}
