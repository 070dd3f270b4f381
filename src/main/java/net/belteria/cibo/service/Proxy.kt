/*
 * Forwards check-in commands to a controller, starting and binding a foreground service first for
 * the commands that need it, and relays the controller's events to its own set of delegates. The
 * controller registers this object as its delegate at construction, and each event then fans out
 * to the delegates over a snapshot, with each delegate's exception logged. startService queues
 * callbacks while one bind is in progress, and the connection's pendingCallback drains that queue.
 * The service is stopped when a check-in fails, when a check-out succeeds, or when a check-out
 * fails while the controller no longer reports a check-in.
 */
package net.belteria.cibo.service

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import talnolor.CheckInController
import talnolor.CheckInData
import talnolor.CheckIn
import talnolor.Configuration
import talnolor.LocationEvent
import talnolor.MessageFactory
import talnolor.ResultSink
import talnolor.Stop
import talnolor.CiBoTicketDetails
import talnolor.Deposit
import talnolor.SdkResult
import talnolor.TripInfoCallback
import talnolor.TripStatusCallback
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.belteria.common.util.RequestPermissionActivity

/**
 * Serves as the command side (ResultSink) for callers and as the event side (ResultSink.Delegate)
 * for the controller.
 */
class Proxy(
    private val controller: CheckInController,
    private val config: Configuration,
    private val ctx: Context,
) : ResultSink, ResultSink.Delegate {

    /**
     * SupervisorJob keeps one failing launched command from cancelling the scope and the commands
     * launched later; commands are launched here because startService suspends.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @JvmField
    internal val logger = MessageFactory.createSpan("Proxy", "name", "Proxy")

    /**
     * From construction on, the controller's events reach the overrides below.
     */
    init {
        controller.addDelegate(this)
    }

    /**
     * Has no lock; the event methods iterate over a toList copy, so a delegate may add or remove
     * delegates while it is being called; adding the same delegate twice keeps one entry.
     */
    private val delegates = mutableSetOf<ResultSink.Delegate>()

    private val serviceConnection = ForegroundServiceConnection(this)

    /**
     * Callbacks waiting on the single bind in progress; every read or write of this list holds its
     * own monitor.
     */
    private val pendingStarts = mutableListOf<(StartServiceResult) -> Unit>()

    data class StartServiceResult(val isNewService: Boolean)

    /**
     * Suspends only while the notification permission is requested; the command callback runs at
     * once when already bound, otherwise later through the connection's pendingCallback.
     */
    suspend fun startService(callback: (StartServiceResult) -> Unit) {
        logger.log("startService:") { "" }
        // The foreground service shows a notification, so ask for the permission first.
        val notificationPermission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        ctx,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Registers the continuation and passes the code returned by register in the
                    // intent, so this coroutine stays suspended until that continuation is
                    // resumed.
                    suspendCoroutine<Boolean> { continuation ->
                        val intent = Intent(
                            ctx,
                            RequestPermissionActivity::class.java
                        )
                        intent.putExtra(
                            "Permissions",
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                        val requestCode =
                            RequestPermissionActivity.register(continuation)
                        intent.putExtra("RequestCode", requestCode)
                        // Android requires a new task when an activity is started from a context
                        // that is not an activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        ctx.startActivity(intent)
                    }
                } else true
            } else true

        val intent = Intent(ctx, ForegroundService::class.java)
        intent.putExtra("url", config.baseUrl)
        intent.putExtra("organization", config.organization)
        intent.putExtra("client", config.client)

        // Records whether bindService returned true, so the catch block can tell a bind that will
        // still connect from one that never started.
        var bindStarted = false
        try {
            // Already bound: this object is added again as a delegate of the running session, and
            // the command runs immediately with isNewService false.
            if (serviceConnection.isBound) {
                serviceConnection.boundService?.session?.addDelegate(this)
                callback(StartServiceResult(false))
            } else {
                // Commands arriving while a bind is in progress wait for that bind.
                val first = synchronized(pendingStarts) {
                    pendingStarts.add(callback)
                    pendingStarts.size == 1
                }
                if (!first) return
                // The queue is copied and cleared under the lock and run outside it, so a callback
                // that calls startService again finds an empty list and starts its own bind.
                serviceConnection.pendingCallback = { result ->
                    synchronized(pendingStarts) {
                        pendingStarts.toList().also { pendingStarts.clear() }
                    }.forEach { it(result) }
                }
                // BIND_AUTO_CREATE creates the service if needed; the following start keeps it
                // running independently of the binding.
                bindStarted = ctx.bindService(
                    intent,
                    serviceConnection,
                    Context.BIND_AUTO_CREATE
                )
                ctx.startForegroundService(intent)
            }
        } catch (ex: Exception) {
            // When the bind itself fails the callback never runs, so the command passed in, and any
            // waiting on the same bind, are dropped with only this log entry. A bind that started
            // still runs them when it connects.
            synchronized(pendingStarts) {
                // remove returns false once the queue was already drained, and then nothing is
                // cleared.
                if (!bindStarted && pendingStarts.remove(callback)) pendingStarts.clear()
            }
            logger.fail("startService:") { "$ex" }
        }
    }

    override fun addDelegate(delegate: ResultSink.Delegate) {
        logger.log("addDelegate:") { "$delegate" }
        delegates.add(delegate)
    }

    override fun removeDelegate(delegate: ResultSink.Delegate) {
        logger.log("removeDelegate:") { delegate.toString() }
        delegates.remove(delegate)
    }

    /**
     * Returns at once; the controller's check-in runs only after the service is bound, and unlike
     * check-out it is not skipped when already checked in.
     */
    override fun startCheckIn(withData: CheckInData) {
        logger.log("checkIn:") { "$withData" }
        scope.launch {
            startService { controller.startCheckIn(withData) }
        }
    }

    override fun buildTrip(): CheckIn.Response? {
        return controller.buildTrip()
    }

    override fun checkOutAtStop(stop: Stop) {
        logger.log("checkOut:") { "$stop" }
        // When not checked in, this returns without starting the service.
        if (!controller.isCheckedIn()) return
        scope.launch {
            startService { controller.checkOutAtStop(stop) }
        }
    }

    override fun getNearbyStops(callback: talnolor.CurrentTripCallback) {
        logger.log("getNearbyStops:") { "" }
        // Prefers the running service's session when bound, and otherwise asks the controller
        // directly.
        val activeSession = serviceConnection?.boundService?.session
        if (null != activeSession) {
            activeSession.getNearbyStops(callback)
        } else {
            controller.getNearbyStops(callback)
        }
    }

    override fun onNotificationAction(id: Int, action: Int) {
        // Actions that arrive while not checked in are dropped.
        if (!controller.isCheckedIn()) return
        scope.launch {
            startService { controller.onNotificationAction(id, action) }
        }
    }

    override fun fetchTripInfo(tk: Long, callback: TripInfoCallback) {
        controller.fetchTripInfo(tk, callback)
    }

    override fun fetchTripStatus(tk: Long, callback: TripStatusCallback) {
        controller.fetchTripStatus(tk, callback)
    }

    override fun getBalance(id: Long, callback: (SdkResult<CiBoTicketDetails>) -> Unit) = controller.getBalance(id, callback)

    override fun getDeposit(ticketId: Long, callback: (SdkResult<Deposit>) -> Unit) = controller.getDeposit(ticketId, callback)

    /**
     * Answers false at once when not checked in; otherwise the callback is handed to the
     * controller once the service is bound.
     */
    override fun resumeCurrentTrip(callback: ((Boolean) -> Unit)?) {
        logger.log("resumeCurrentTrip:") { "" }
        if (!controller.isCheckedIn()) {
            callback?.invoke(false)
            return
        }
        scope.launch {
            startService { controller.resumeCurrentTrip(callback) }
        }
    }

    override fun checkOut() {
        logger.log("checkOut:") { "" }
        if (!controller.isCheckedIn()) return
        scope.launch {
            startService { controller.checkOut() }
        }
    }

    /**
     * Detaches from the session, stops the foreground state, then unbinds; isBound is cleared
     * before unbindService so a second call skips unbinding, and an exception from unbindService
     * is discarded.
     */
    fun stopService() {
        logger.log("stopService:") { "" }
        with(serviceConnection) {
            boundService?.session?.removeDelegate(this@Proxy)
            boundService?.stopForegroundService()
            if (isBound) {
                isBound = false
                try {
                    ctx.unbindService(this)
                } catch (e: Throwable) {
                }
            }
        }
    }

    override fun logout() {
        // The foreground service is not stopped here; it is stopped in
        // response to controller events such as a completed check-out
        // or a failed check-in or check-out.
        controller.logout()
    }

    /**
     * Each event below uses this pattern: a snapshot of the delegates, one call per delegate, and
     * a failure logged with that delegate while the rest are still called.
     */
    override fun loggedIn() {
        logger.log("loggedIn:") { "" }
        logger.log("callDelegates:") { "" }
        delegates.toList().forEach { delegate ->
            try {
                delegate.loggedIn()
            } catch (t: Throwable) {
                logger.logError({ "$delegate" }, "callDelegates:", t)
            }
        }
    }

    override fun loginFailed(error: talnolor.Error) {
        logger.log("loginFailed:") { "$error" }
        logger.log("callDelegates:") { "" }
        delegates.toList().forEach { delegate ->
            try {
                delegate.loginFailed(error)
            } catch (t: Throwable) {
                logger.logError({ "$delegate" }, "callDelegates:", t)
            }
        }
    }

    override fun loggedOut() {
        logger.log("loggedOut:") { "" }
        logger.log("callDelegates:") { "" }
        delegates.toList().forEach { delegate ->
            try {
                delegate.loggedOut()
            } catch (t: Throwable) {
                logger.logError({ "$delegate" }, "callDelegates:", t)
            }
        }
    }

    override fun loginWithToken(accessToken: String): talnolor.Error? {
        // The token itself is kept out of the log.
        logger.log("setAccessToken:") { "accessToken=***" }
        return controller.loginWithToken(accessToken)
    }

    override fun getAccessToken(): String? = controller.getAccessToken()

    override fun isCheckedIn(): Boolean = controller.isCheckedIn()

    override fun getCheckInData(): CheckInData? = controller.getCheckInData()

    override fun showNotification(notification: talnolor.Notification) {
        logger.log("showNotification:") { "$notification" }
        logger.log("callDelegates:") { "" }
        delegates.toList().forEach { delegate ->
            try {
                delegate.showNotification(notification)
            } catch (t: Throwable) {
                logger.logError({ "$delegate" }, "callDelegates:", t)
            }
        }
    }

    override fun checkInFailed(error: talnolor.Error) {
        logger.log("checkInFailed:") { "" }
        // Stops the service before the delegates are notified, so they see the failure after
        // tracking has already ended.
        stopService()

        logger.log("callDelegates:") { "" }
        delegates.toList().forEach { delegate ->
            try {
                delegate.checkInFailed(error)
            } catch (t: Throwable) {
                logger.logError({ "$delegate" }, "callDelegates:", t)
            }
        }
    }

    override fun checkInSucceeded(forRequest: CheckInData, ticket: CheckIn.Response) {
        logger.log("checkInSucceeded:") { "$forRequest, $ticket" }

        logger.log("updateServiceNotification:") { "" }
        // Runs only when a service is bound; when there is none, the notification update is
        // skipped and the delegates are still called.
        serviceConnection.boundService?.updateServiceNotification { builder ->
            setupNotification(builder, forRequest, ticket)
        }

        logger.log("callDelegates:") { "" }
        delegates.toList().forEach { delegate ->
            try {
                delegate.checkInSucceeded(forRequest, ticket)
            } catch (t: Throwable) {
                logger.logError({ "$delegate" }, "callDelegates:", t)
            }
        }
    }

    override fun checkOutFailed(error: talnolor.Error) {
        logger.log("checkOutFailed:") { "" }
        // A failed check-out keeps the service when the controller still reports a check-in, so
        // tracking continues and check-out can be retried.
        if (!controller.isCheckedIn()) stopService()
        logger.log("callDelegates:") { "" }
        delegates.toList().forEach { delegate ->
            try {
                delegate.checkOutFailed(error)
            } catch (t: Throwable) {
                logger.logError({ "$delegate" }, "callDelegates:", t)
            }

        }
    }

    override fun checkOutSucceeded(data: LocationEvent.StopInfo) {
        logger.log("onDidCheckOut:") { "" }

        // Stops the service before delegates are notified, as in checkInFailed.
        stopService()

        logger.log("callDelegates:") { "" }
        delegates.toList().forEach { delegate ->
            try {
                delegate.checkOutSucceeded(data)
            } catch (t: Throwable) {
                logger.logError({ "$delegate" }, "callDelegates:", t)
            }
        }
    }

    /** The ongoing notification of a check-in: the SDK's check-in notification on the service's builder. */
    private fun setupNotification(builder: android.app.Notification.Builder, forRequest: CheckInData, ticket: CheckIn.Response) =
        talnolor.ServiceNotificationHolder.serviceNotificationBuilder.createNotification(ctx, forRequest, ticket, builder)
}
