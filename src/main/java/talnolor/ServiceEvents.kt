package talnolor

import android.content.Intent
import net.belteria.cibo.service.ForegroundService

/*
 * The messages the check-in SDK's service, notification action receiver and service notification
 * write to their log ([MessageLog]); each says what happened.
 */

class BindEvent(val intent: Intent) {
    override fun toString() = "bound by ${intent.component?.className}"
}

class StepEvent {
    override fun toString() = "step"
}

class AlreadyRunningEvent {
    override fun toString() = "session already running"
}

class MissingExtrasEvent {
    override fun toString() = "start intent without url, organization or client"
}

/** An error: logged by the service, or shown by a customer screen as a [Warning] or a [Fatal] one. */
open class ErrorEvent(val error: Throwable?) {
    override fun toString() = "failed: $error"

    /** The user reads it and goes on. */
    class Warning(val message: UiText) : ErrorEvent(null)

    /** Shown in a dialog. */
    class Fatal(val message: UiText) : ErrorEvent(null)
}

class InvalidActionEvent {
    override fun toString() = "notification action without notification or action"
}

class NoSessionEvent {
    override fun toString() = "notification action while no session runs"
}

class CheckInNotificationLog {
    override fun toString() = "check-in notification"
}

class StartedNotificationLog {
    override fun toString() = "service started notification"
}

class AppNameLog {
    override fun toString() = "app name"
}

class LogMessageSelector(val step: Int) {
    override fun toString() = "notification step $step"
}

/**
 * The answer to the service's resume of the current trip after the system restarted it: with no
 * trip left to resume, the service has nothing to track and ends.
 */
class TrackingStartEvent(private val service: ForegroundService) : (Boolean) -> Unit {
    override fun invoke(resumed: Boolean) {
        if (!resumed) {
            service.stopForegroundService()
        }
    }
}

/** The SDK's log for components that make theirs on first use. */
object LoggerInitializer {
    fun warn(event: Any) = MessageLog("CiBo").warn(event)
}

/** Lazily made values of the SDK. */
object LazyFactory {
    fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)
}

/** The JSON that the SDK's notifications travel in through intents. */
object JsonCodec {
    val json = kotlinx.serialization.json.Json { ignoreUnknownKeys = true }

    fun <T> decode(serializer: kotlinx.serialization.KSerializer<T>, text: String): T = json.decodeFromString(serializer, text)

    fun <T> encode(serializer: kotlinx.serialization.KSerializer<T>, value: T): String = json.encodeToString(serializer, value)
}
