@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import android.util.Log
import de.talnolor.app.MainConfig
import java.io.File
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * A start worker: downloads the offline map tile archive (system property offlinetiles.url, else
 * config key OFFLINE_TILES_URL; none when unset) into the app's files ([FILE]), its progress in [progress].
 */
class OfflineTilesUpdater(actionBarHost: ActionBarHost?) : BaseWorker(actionBarHost) {
    override suspend fun run() {
        val url = System.getProperty("offlinetiles.url") ?: MainConfig.instance.getString("OFFLINE_TILES_URL") ?: return
        OfflineTileArchiveUpdater(url).downloadTo(File(baseContext.filesDir, FILE), progress)
            .onFailure { Log.w("OfflineTiles", "offline tiles not downloaded", it) }
    }

    companion object {
        const val FILE = "offline_tiles.zip"

        /** How far the last download got. */
        val progress = OfflineTileArchiveUpdater.Progress()
    }
}

/** Runs the compiled-form download: its outcome straight, or boxed in [ResultWrapper] once it has resumed. */
@Suppress("UNCHECKED_CAST")
suspend fun OfflineTileArchiveUpdater.downloadTo(file: File, progress: OfflineTileArchiveUpdater.Progress): Result<File> {
    val outcome = suspendCoroutineUninterceptedOrReturn<Any?> { download(file, progress, it) }
    return if (outcome is ResultWrapper<*>) outcome.value as Result<File> else Result(outcome)
}
