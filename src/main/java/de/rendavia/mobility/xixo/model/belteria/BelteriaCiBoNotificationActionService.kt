/*
 * Handles taps on notification actions in a started service that cannot be bound. Each start reads
 * codes from the intent extras, passes them to the controller on a coroutine, dismisses the
 * notification and completes the service job. Once that job and its launched work finish, the
 * service stops itself.
 */
package de.rendavia.mobility.xixo.model.belteria

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import talnolor.DependencyResolver
import talnolor.BelteriaController
import talnolor.XixoComponent
import javax.inject.Inject
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class BelteriaCiBoNotificationActionService : Service() {

    @Inject lateinit var controller: Deferred<BelteriaController>
    @Inject lateinit var applicationScope: CoroutineScope

    private lateinit var serviceJob: CompletableJob
    private lateinit var serviceScope: CoroutineScope

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        DependencyResolver.getComponent(this, XixoComponent::class.java).inject(this)

        super.onCreate()

        // The job is a child of the application's job, so cancelling the application scope also
        // cancels this work.
        serviceJob = Job(applicationScope.coroutineContext.job)
        serviceScope = applicationScope + serviceJob

        // the service stops itself once its work is completed
        serviceJob.invokeOnCompletion { stopSelf() }
    }

    override fun onDestroy() {
        serviceJob.cancel(null)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Bundle.getInt yields 0 for an absent key, so only a null intent or null extras skips
        // this step.
        intent?.extras?.getInt(NotificationExtras.notificationCodeKey)?.let { notificationCode ->
            intent.extras?.getInt(NotificationExtras.actionCodeKey)?.let { actionCode ->
                serviceScope.launch {
                    controller.await().handleNotificationAction(notificationCode, actionCode)
                }
            }
        }

        intent?.extras?.getInt(NotificationExtras.notificationIdKey)?.let { notificationId ->
            NotificationManagerCompat.from(this@BelteriaCiBoNotificationActionService)
                .cancel(
                    notificationId,
                )
        }

        // complete() lets the job end once its launched children finish, which triggers stopSelf.
        serviceJob.complete()
        // The system does not restart the service after its process is killed.
        return START_NOT_STICKY
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
