package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.R
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent

/** A named set of connection options (CONN_OPTIONS_PROFILES). */
class ConnectionProfile(var requestParams: RequestParams?) {
    var name: String? = null
}

/**
 * The user's connection profiles, kept in this run of the app, and the active one; the app start
 * (RequestOptionsPersister) takes the active one's options. With the cloud on and a cloud token,
 * a refresh merges them with those of the user's cloud safe (CloudProfileSync).
 */
class ProfileRepository {
    private val profiles = MutableLiveData<List<ConnectionProfile>>(emptyList())
    private val error = MutableLiveData<Event<Text>>()
    private var active: ConnectionProfile? = null

    fun getProfiles(): LiveData<List<ConnectionProfile>> = profiles

    /** A save that was refused. */
    fun getError(): LiveData<Event<Text>> = error

    fun hasActiveProfile(): Boolean = active != null

    fun getActiveProfile(): ConnectionProfile? = active

    fun setActiveProfile(profile: ConnectionProfile?) {
        active = profile
        profiles.value = profiles.value
    }

    private val refreshing = MutableLiveData(false)

    fun canRefresh(): Boolean = CloudProfileSync.canSync()

    /** Adds the cloud's profiles that the device lacks, then uploads the merged list. */
    fun refresh() {
        refreshing.value = true
        val main = android.os.Handler(android.os.Looper.getMainLooper())
        CloudProfileSync.sync(profiles.value.orEmpty(), { merged ->
            main.post { merged.filter { it !in profiles.value.orEmpty() }.forEach { save(it, false) } }
        }) { main.post { refreshing.value = false } }
    }

    fun getRefreshing(): LiveData<Boolean>? = refreshing

    /** Stores [profile]; a new one ([replace] false) whose name another profile has is refused. */
    fun save(profile: ConnectionProfile, replace: Boolean) {
        val list = profiles.value.orEmpty()
        if (profile in list) {
            profiles.value = list
        } else if (!replace && list.any { it.name == profile.name }) {
            error.setEvent(Text.FromResource(R.string.haf_profiles_name_exists, profile.name.orEmpty()))
        } else {
            profiles.value = list + profile
        }
    }
}

object Profiles {
    private val repository = ProfileRepository()

    fun repository(): ProfileRepository = repository
}
