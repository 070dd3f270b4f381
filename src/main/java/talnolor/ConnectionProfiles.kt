package talnolor

/** The connection-option profiles (MainConfig CONN_OPTIONS_PROFILES); one may be selected. */
class ConnectionProfiles private constructor() {

    /** A named set of connection options. */
    class Profile(val name: String, val requestParams: TalnolorRequestParams)

    var selectedProfile: Profile? = null

    companion object {
        private val instance = ConnectionProfiles()

        @JvmStatic
        fun getInstance(): ConnectionProfiles = instance
    }
}
