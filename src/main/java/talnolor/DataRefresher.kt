package talnolor

import android.content.Context
import androidx.work.WorkManager
import androidx.work.await
import de.talnolor.maps.NetworkMapWorker
import kotlinx.coroutines.flow.first
import java.io.File

/** How [DataRefresher] refreshes: [reload] downloads anew even when data is stored. */
data class RefreshOptions(val reload: Boolean = false)

/** Refreshes the line-network data that the app downloads: the network plans of NetworkMapWorker. */
object DataRefresher {

    /** Downloads the plans (unless stored and no [options].reload) and returns once the download has ended. */
    suspend fun refresh(context: Context, options: RefreshOptions) {
        if (!options.reload && File(context.filesDir, NetworkPlans.INDEX_FILE).exists()) return
        NetworkMapProvider.obtainUpdate(context).await()
        WorkManager.getInstance(context).getWorkInfosForUniqueWorkFlow(NetworkMapWorker.NAME)
            .first { infos -> infos.isNotEmpty() && infos.all { it.state.isFinished } }
    }
}

/** Loads the line network (the network map configuration) again and hands it to its observers. */
object LineNetworkLoader {
    fun load(context: Context) {
        NetworkMapProvider.loadNetworkMap(context, reload = true)
    }
}
