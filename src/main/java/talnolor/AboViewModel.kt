/*
 * Keeps the currently shown Abo in LiveData and exposes an error list plus a state stream mapped
 * through AboStateMapper. loadAboState reloads the abo through AboRepository with a new paused
 * flag, but only when that flag differs from the held value.
 */
package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.data.Abo
import de.talnolor.utils.Text

class AboViewModel(application: Application) : AndroidViewModel(application) {

    private val mutableAboLiveData = MutableLiveData<Abo>()
    val aboLiveData: LiveData<Abo> = mutableAboLiveData

    /** The abo the screen shows. */
    fun setAbo(abo: Abo) {
        mutableAboLiveData.value = abo
    }

    var entries: List<Any> = emptyList()

    private val errorMessagesLiveData = MutableLiveData<List<String>>(emptyList())
    val errorMessages: LiveData<List<String>>
        get() = errorMessagesLiveData

    val aboLiveDataMapped: LiveData<AboState<Abo>> = aboLiveData.map(AboStateMapper)

    /**
     * Returns Unchanged without touching the repository when the held abo already has the
     * requested paused value. If no abo has been set, it returns a no-abo error instead.
     */
    suspend fun loadAboState(paused: Boolean): AboResult {
        mutableAboLiveData.value?.let { data ->
            if (data.isPaused == paused) {
                // Value didn't change
                return AboResult.Unchanged
            }
        }

        val aboId = mutableAboLiveData.value?.id ?: return AboResult.Error(Text.FromString("no abo"))

        val repo = AboRepository(getApplication())

        // A null repository result becomes the same no-abo error, so callers always get an
        // AboResult.
        return repo.load(aboId, paused, true) ?: AboResult.Error(Text.FromString("no abo"))
    }
}
