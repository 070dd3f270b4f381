package talnolor

import java.time.Instant
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import net.belteria.cibo.service.Proxy

/**
 * The app's XiXo side of the check-in SDK: it holds the user's session, the SDK's Proxy, made by
 * [BelteriaControllerProvider.initializeSession], forwards the XiXo commands to it and hands the
 * SDK's events on to the [ResultSink.Callback] set with [setDelegate].
 */
class BelteriaController : ResultSink.Delegate {
    private var session: Proxy? = null
    private var callback: ResultSink.Callback? = null

    /** The check-in of the running trip, which a check-out event reports with it. */
    private var checkedIn: CheckInData? = null

    fun currentSession(): Proxy? = session

    fun startSession(proxy: Proxy) {
        proxy.addDelegate(this)
        session = proxy
        checkedIn = proxy.getCheckInData()
    }

    /** The ticket of the running check-in, null when not checked in. */
    fun ticket(): CheckIn.Response? = session?.takeIf { it.isCheckedIn() }?.buildTrip()

    fun checkInData(): CheckInData? = session?.getCheckInData()

    /** Logged in to the SDK. */
    fun isReady(): Boolean = session?.getAccessToken() != null

    fun setDelegate(delegate: ResultSink.Callback) {
        callback = delegate
    }

    /** Told once the session took up a trip kept from before (true) or had none to take up (false). */
    fun setInitializationCallback(initialization: InitializationCallback) {
        val proxy = session ?: return initialization.onInitialized(false)
        proxy.resumeCurrentTrip { resumed -> initialization.onInitialized(resumed) }
    }

    fun logIn(token: String): Error? = session?.loginWithToken(token)

    fun logOut() {
        session?.logout()
    }

    fun checkIn(data: CheckInData) {
        session?.startCheckIn(data)
    }

    fun checkOut() {
        session?.checkOut()
    }

    /** A tapped action of a check-in notification (BelteriaCiBoNotificationActionService). */
    fun handleNotificationAction(notificationCode: Int, actionCode: Int) {
        session?.onNotificationAction(notificationCode, actionCode)
    }

    override fun loggedIn() {
        callback?.onLoggedIn()
    }

    override fun loginFailed(error: Error) {
        callback?.onLoginFailed(error)
    }

    override fun loggedOut() {
        callback?.onLoggedOut()
    }

    override fun showNotification(notification: Notification) {
        callback?.onNotification(notification)
    }

    override fun checkInSucceeded(data: CheckInData, trip: CheckIn.Response) {
        checkedIn = data
        callback?.onCheckIn(data, trip)
    }

    override fun checkInFailed(error: Error) {
        callback?.onCheckInFailed(error)
    }

    override fun checkOutSucceeded(stop: LocationEvent.StopInfo) {
        val data = checkedIn ?: return
        checkedIn = null
        callback?.onCheckOut(CheckOutData(stop, Instant.now()), data)
    }

    override fun checkOutFailed(error: Error) {
        callback?.onCheckOutFailed(error)
    }
}

/** Resumes the set-up (BelteriaControllerInitializer) with whether a kept trip was taken up. */
class InitializationCallback(private val continuation: CancellableContinuation<Boolean>) {
    fun onInitialized(reservationComplete: Boolean) {
        if (continuation.isActive) continuation.resume(reservationComplete)
    }
}
