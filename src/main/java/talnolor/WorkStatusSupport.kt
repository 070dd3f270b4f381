package talnolor

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager

/**
 * The app's WorkManager, made on first use with the application's context ([init]) rather than at
 * every start; [prepare] makes it before a screen reads the work database.
 */
object WorkStatusSupport {
    @Volatile
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun prepare() {
        val context = checkNotNull(context) { "WorkStatusSupport.init was not called" }
        synchronized(this) {
            if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().setDefaultProcessName(context.packageName).build())
        }
    }
}

/** What the app's background work is doing: [Idle], or [Running] with the running work's tags. */
sealed class WorkStatus {
    object Idle : WorkStatus()

    data class Running(val tags: Set<String>) : WorkStatus()
}

/** No work is running. */
val IdleWorkStatus: WorkStatus = WorkStatus.Idle

/** Hands each new status to the live data it was made for. */
class WorkStatusUpdate(private val status: MediatorLiveData<WorkStatus>) : (WorkStatus) -> Unit {
    override fun invoke(value: WorkStatus) {
        if (status.value != value) status.value = value
    }
}

/** Turns the work database's list of work into a status: running while any work is enqueued or runs. */
class WorkStatusObserver(private val update: (WorkStatus) -> Unit) : Observer<List<WorkInfo>> {
    override fun onChanged(value: List<WorkInfo>) {
        val running = value.filter { !it.state.isFinished }
        update(if (running.isEmpty()) IdleWorkStatus else WorkStatus.Running(running.flatMapTo(HashSet()) { it.tags }))
    }
}
