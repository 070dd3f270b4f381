/*
 * Runs a foreground service that owns a single check-in session and keeps an ongoing notification
 * on screen. The first start command builds the session from the "url", "organization" and
 * "client" extras. It then creates a low-importance notification channel and promotes the service
 * to the foreground. Any later start command only logs. A static instance, set in onCreate and
 * onRebind, lets the notification action receiver reach the session without binding. Returning
 * START_REDELIVER_INTENT makes the system resend the starting intent after it kills the service,
 * and that redelivery resumes the current trip.
 */
package net.belteria.cibo.service

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import talnolor.AlreadyRunningEvent
import talnolor.BindEvent
import talnolor.CheckInController
import talnolor.CheckInFactory
import talnolor.ConfigRegistry
import talnolor.ErrorEvent
import talnolor.MessageFactory
import talnolor.MissingExtrasEvent
import talnolor.ServiceNotificationHolder
import talnolor.StepEvent
import talnolor.TrackingStartEvent

class ForegroundService : Service() {
    companion object {
        /**
         * Cleared in onDestroy only when it still points at the service being destroyed.
         */
        var instance: ForegroundService? = null
    }

    /**
     * Hands bound clients the live service object directly through the binder returned from
     * onBind.
     */
    inner class LocalBinder : Binder() {
        @JvmField
        val service: ForegroundService = this@ForegroundService
    }

    private val notificationChannelId = ForegroundService::class.java.name
    /**
     * Both startForeground and updateServiceNotification use this one id, so each update replaces
     * the ongoing notification and never adds a second one.
     */
    private val notificationId = 61997
    private val logger = MessageFactory.createSpan("ForegroundService", "name", "ForegroundService")

    private val binder = LocalBinder()
    /**
     * Assigned only in onStartCommand. Once set, it turns later start commands into no-ops.
     */
    var session: CheckInController? = null
        private set

    override fun onBind(intent: Intent): IBinder {
        logger.debug("onBind", BindEvent(intent))
        return binder
    }

    override fun onCreate() {
        logger.debug("onCreate", StepEvent())
        instance = this
    }

    override fun onRebind(intent: Intent?) {
        logger.debug("onRebind", StepEvent())
        super.onRebind(intent)
        instance = this
    }

    override fun onDestroy() {
        logger.debug("onDestroy", StepEvent())
        // The identity check stops an older, dying instance from clearing a reference that a newer
        // instance has already taken over.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logger.debug("onStartCommand", StepEvent())

        if (session != null) {
            logger.debug("onStartCommand", AlreadyRunningEvent())
        } else {
            val url = intent?.getStringExtra("url")
            val organization = intent?.getStringExtra("organization")
            val client = intent?.getStringExtra("client")

            // A missing extra makes the start command fail with an exception before any session or
            // channel exists.
            if (url == null || organization == null || client == null) {
                logger.warn(MissingExtrasEvent())
                throw IllegalArgumentException("Expected extras 'url', 'organization' and 'client'")
            }

            val config = ConfigRegistry().search(organization, client, url, emptyList())
            session = CheckInFactory.create(config, this)

            logger.debug("createNotificationChannel()", StepEvent())

            val info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val bundle = info.metaData
            // A label from the manifest meta-data overrides the default channel name.
            val name = bundle?.getString("net.belteria.cibo.foregroundservice.name") ?: "CiBo ForegroundService"

            val notificationChannel =
                NotificationChannel(notificationChannelId, name, NotificationManager.IMPORTANCE_LOW)

            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)

            val hasCoarse =
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            val hasFine =
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            val sdkVersion = Build.VERSION.SDK_INT

            try {
                // From API 29 the three-argument startForeground is used. With only one of the two
                // location permissions, for example coarse without fine, the service type falls
                // back to data sync.
                if (sdkVersion >= Build.VERSION_CODES.Q) {
                    // Use all manifest types only when location access is granted, otherwise data sync only
                    val serviceType = if (hasCoarse && hasFine) {
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST
                    } else {
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                    }
                    startForeground(notificationId, createNotification(), serviceType)
                } else {
                    startForeground(notificationId, createNotification())
                }
            } catch (e: Exception) {
                logger.error("onStartCommand", ErrorEvent(e))
            }

            // The system sets this flag when it resends an intent after killing the service, so
            // only a restart resumes the tracked trip and a fresh start does not.
            if (flags and START_FLAG_REDELIVERY != 0) {
                session?.resumeCurrentTrip(TrackingStartEvent(this))
            }
        }

        return START_REDELIVER_INTENT
    }

    /** Ends the service and its notification (after a check-out, or when there is nothing to track). */
    fun stopForegroundService() {
        logger.debug("stopForegroundService", StepEvent())
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    /** Shows the ongoing notification that [setup] makes on a fresh builder (the check-in's, once checked in). */
    fun updateServiceNotification(setup: (Notification.Builder) -> Notification) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, setup(createNotificationBuilder2()))
    }

    private fun createNotification(): Notification {
        val currentSession = session

        // When checked in, this path needs both getCheckInData and buildTrip to be non-null.
        // Otherwise it shows the plain service notification.
        if (currentSession != null && currentSession.isCheckedIn()) {
            return ServiceNotificationHolder.serviceNotificationBuilder.createNotification(
                this,
                currentSession.getCheckInData()!!,
                currentSession.buildTrip()!!,
                createNotificationBuilder2()
            )
        } else {
            return ServiceNotificationHolder.serviceNotificationBuilder.createNotificationBuilder2(
                this,
                createNotificationBuilder2()
            )
        }
    }

    private fun createNotificationBuilder2(): Notification.Builder {
        logger.debug("createNotificationBuilder()", StepEvent())

        // The builder is bound to the service channel and marked ongoing, so the user cannot swipe
        // the notification away.
        val builder = Notification.Builder(this, notificationChannelId)
        builder.setCategory(Notification.CATEGORY_SERVICE)
        builder.setOngoing(true)

        return builder
    }
}
