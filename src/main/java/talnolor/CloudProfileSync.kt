package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.cloud.model.CloudRequest
import de.talnolor.cloud.model.CloudResponse
import de.talnolor.cloud.model.DataRetrieveRequestData
import de.talnolor.utils.EncryptionUtils
import de.talnolor.utils.merger.ConflictResolutionStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.net.HttpURLConnection
import java.net.URL

/** The user's cloud safe: JSON requests POSTed to the system property cloud.url, else config key CLOUD_URL. */
class CloudService {
    /** Config key CLOUD_CHECKSUM_PREFIX, the secret that the checksums of the requests begin with. */
    val checksumPrefix: String get() = MainConfig.instance.getString("CLOUD_CHECKSUM_PREFIX").orEmpty()

    private var url: String? = null

    /** Takes the cloud's URL for the request of [data]; without one the cloud is not set up. */
    fun prepare(data: Any) {
        url = (System.getProperty("cloud.url") ?: MainConfig.instance.getString("CLOUD_URL"))?.takeIf { it.isNotEmpty() }
            ?: throw CloudNotInitializedException()
    }

    /** Sends [request] to the URL of the last [prepare]; null when the cloud does not answer with 200. */
    fun execute(request: CloudRequest): CloudResponse? {
        val connection = URL(checkNotNull(url) { "prepare was not called" }).openConnection() as HttpURLConnection
        return try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(json.encodeToString(CloudRequest.serializer(), request).toByteArray()) }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) null
            else json.decodeFromString(CloudResponse.serializer(), connection.inputStream.use { it.readBytes().decodeToString() })
        } finally {
            connection.disconnect()
        }
    }

    private val json = Json { ignoreUnknownKeys = true }
}

/** The cloud's status code of a request (0 success, 100 not sent or not answered). */
class StatusResponse(val code: Int)

/** The result of a cloud write: [type] NONE, or the error with the cloud's [code]. */
class CloudError(val type: Type, val code: String?, val message: String?) {
    enum class Type { NONE, CLOUD_READ_ERROR, CLOUD_WRITE_ERROR }
}

/** A sync that failed before anything was merged. */
class SyncError(val type: Type, val message: String?, val cause: Throwable?) {
    enum class Type { CLOUD_READ_ERROR }
}

/** Something kept in line with the cloud. */
interface SyncSource {
    /** Told the result of a sync's upload, or its read error. */
    fun interface Listener {
        fun onResult(error: CloudError)
    }
}

class CloudNotInitializedException : Exception("The cloud is not set up")

/** The cloud's settings on the device (shared preferences "cloud"): the user's token "cloud.userToken" and the values last saved. */
object CloudStorage {
    @Volatile
    var initialized = false
        private set

    lateinit var map: CloudPreferences
        private set

    /** Called at the app's start. */
    fun init(context: Context) {
        map = CloudPreferences(context.applicationContext)
        initialized = true
    }

    /** Config key CLOUD_ENABLED. */
    fun isEnabled(): Boolean = MainConfig.instance.getBoolean("CLOUD_ENABLED", false)
}

class CloudPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("cloud", Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
}

/** The value last saved in the cloud under [key]. */
class CloudValueStore(private val key: String) {
    var savedValue: String?
        get() = CloudStorage.map.getString("cloud.saved.$key")
        set(value) = CloudStorage.map.putString("cloud.saved.$key", value)
}

/** What a save needs when the cloud has answered: the [store] that gets [pendingValue] on success, and the listener. */
class CloudSaveCallback(val store: CloudValueStore, val pendingValue: String?, val resultListener: SyncSource.Listener)

/** Reads the value under [CloudProfileSync.KEY] from the cloud and hands it to [callback]. */
class CloudReadTask(private val token: String, private val callback: CloudMergeCallback<*>) : Runnable {
    override fun run() {
        val service = CloudProfileSync.service
        val response = try {
            synchronized(service) {
                val request = DataRetrieveRequestData(token, CloudProfileSync.KEY, EncryptionUtils.md5(service.checksumPrefix + "#" + token + "#" + CloudProfileSync.KEY))
                service.prepare(request)
                service.execute(CloudRequest(retrieve = request))?.dataSafeRetrieveResp
            }
        } catch (e: Exception) {
            return callback.onError(SyncError(SyncError.Type.CLOUD_READ_ERROR, e.message, e))
        }
        if (response?.status == 0) callback.onRead(response.data)
        else callback.onError(SyncError(SyncError.Type.CLOUD_READ_ERROR, "status " + (response?.status ?: 100), null))
    }
}

/** Merges the cloud's list (read by CloudReadTask) with the local [local] by [strategy] and hands the result to [callback]. */
class CloudMergeCallback<T>(
    private val base: CloudSyncBase<T>,
    private val callback: CloudSyncBase.Callback<T>,
    private val listener: SyncSource.Listener,
    private val local: Any?,
    private val strategy: ConflictResolutionStrategy,
) {
    fun onRead(data: String?) {
        val remote = data?.let { base.parseList(it) ?: return onError(SyncError(SyncError.Type.CLOUD_READ_ERROR, "unreadable data", null)) }.orEmpty()
        @Suppress("UNCHECKED_CAST")
        callback.onSuccess(strategy.merge((local as List<Any?>?).orEmpty(), remote.toList()) { (it as? ConnectionProfile)?.name ?: it } as T)
    }

    fun onError(error: SyncError) = callback.onError(error)
}

/**
 * The connection profiles in the user's cloud safe (key hfsMobilityProfiles, each profile its name and its
 * encoded options): [sync] merges them with the device's (the device's win) and uploads the result.
 */
object CloudProfileSync : CloudSyncBase<List<ConnectionProfile>>(SyncSource.Listener {}) {
    const val KEY = "hfsMobilityProfiles"

    val service = CloudService()

    private val store = CloudValueStore(KEY)

    @Serializable
    private class StoredProfile(val name: String?, val params: String?)

    private val serializer = ListSerializer(StoredProfile.serializer())

    override fun parseList(str: String): ArrayList<*>? = runCatching {
        Json.decodeFromString(serializer, str).mapTo(ArrayList()) { p -> ConnectionProfile(p.params?.let(RequestParams::deserialize)).apply { name = p.name } }
    }.getOrNull()

    /** Whether a sync can run: the cloud is on and the user has a token. */
    fun canSync(): Boolean = CloudStorage.isEnabled() && CloudStorage.initialized && !CloudStorage.map.getString("cloud.userToken").isNullOrEmpty()

    /** Merges [profiles] with the cloud's, hands the merged list to [merged] (on the sync's thread) and uploads it; [listener] gets the result. */
    fun sync(profiles: List<ConnectionProfile>, merged: (List<ConnectionProfile>) -> Unit, listener: SyncSource.Listener) =
        syncCloudData(profiles, object : Callback<List<ConnectionProfile>> {
            override fun onError(error: SyncError) = listener.onResult(CloudError(CloudError.Type.CLOUD_READ_ERROR, null, error.message))

            override fun onSuccess(obj: List<ConnectionProfile>) {
                merged(obj)
                val data = Json.encodeToString(serializer, obj.map { StoredProfile(it.name, it.requestParams?.toEncodedString(0)) })
                CloudSaveTask(CloudStorage.map.getString("cloud.userToken").orEmpty(), data, CloudSaveCallback(store, data, listener)).run()
            }
        }, listener, ConflictResolutionStrategy.LOCAL_WINS)
}
