package talnolor

import de.talnolor.utils.LocationUtils

/** The connection search's request params, shared by the app. */
object ConnectionRequestHolder {
    /** Made on first use, since connection params read MainConfig when their class loads. */
    val params by lazy { RequestParamsHolder(TalnolorRequestParams()) }

    /** Sets the start to the current position, which is located when the search runs. */
    fun requestCurrentPosition(activity: ActionBarHost) {
        val current = params.current as TalnolorRequestParams
        params.post(current.withStartAndTarget(LocationUtils.createCurrentPosition(activity), current.targetLocation))
    }
}
