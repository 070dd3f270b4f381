package talnolor

import android.content.Context
import androidx.lifecycle.MutableLiveData
import de.talnolor.model.NetworkMap
import de.talnolor.model.NetworkMapGroup
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.io.File
import java.io.IOException

/**
 * The line-network plans that NetworkMapWorker downloaded (file networkplans.json of the app's
 * files: the groups, each with its plans), by group.
 */
object NetworkPlans {
    const val INDEX_FILE = "networkplans.json"

    private val json = Json { ignoreUnknownKeys = true }

    /** Whether a download of the plans runs. */
    val refreshing = MutableLiveData(false)

    /** The time of the last stored download. */
    val planChanges = MutableLiveData<Long>()

    private fun load(context: Context): List<NetworkMapGroup> {
        val file = File(context.filesDir, INDEX_FILE)
        if (!file.exists()) return emptyList()
        return try {
            json.decodeFromString(ListSerializer(NetworkMapGroup.serializer()), file.readText())
        } catch (e: IllegalArgumentException) {
            emptyList()
        }
    }

    /** Checks and keeps a downloaded list [index]; a list that can't be read is refused. */
    @Throws(IOException::class)
    fun store(context: Context, index: ByteArray) {
        try {
            json.decodeFromString(ListSerializer(NetworkMapGroup.serializer()), index.decodeToString())
        } catch (e: IllegalArgumentException) {
            throw IOException("network plans unreadable", e)
        }
        File(context.filesDir, INDEX_FILE).writeBytes(index)
        planChanges.postValue(System.currentTimeMillis())
    }

    /** The groups by key, each with the title its header shows. */
    fun getGroups(context: Context): Map<String, String> = load(context).associate { it.name to it.name }

    /** The plans of group [key], only those tagged [tag] when one is given. */
    fun getPlans(context: Context, key: String, tag: String?): List<NetworkMap> =
        load(context).firstOrNull { it.name == key }?.maps.orEmpty().filter { tag == null || tag in it.tags }
}
