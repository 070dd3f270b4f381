@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

// The pieces that ContactDataRepository and its compiled lambda (BoundContactDataCoroutine) name.

typealias TaskScope = CoroutineScope
typealias TaskContinuation<T> = Continuation<T>
internal typealias SuspendLambdaBase = kotlin.coroutines.jvm.internal.SuspendLambda
internal typealias CoroutineDebugMetadata = kotlin.coroutines.jvm.internal.DebugMetadata

fun TaskScope.scopeContext(): CoroutineContext = coroutineContext

object CoroutineMarkers {
    @JvmField
    val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

object ResultChecks {
    /** Throws the failure that a resumed coroutine was handed, if it was one. */
    fun throwOnFailure(result: Any?) {
        if (result is Result.Failure) throw result.exception
    }
}

object JobLookups {
    fun jobOf(context: CoroutineContext): Job? = context[Job]
}

object TaskScopes {
    fun plus(scope: TaskScope, context: CoroutineContext): TaskScope = scope + context
}

/** The customer's phone numbers: the landline first, the mobile second. */
typealias ContactData = ContactDataDto

val ContactData.primary: String? get() = phoneNumber
val ContactData.secondary: String? get() = mobileNumber

/** The suspend call of [getContactData] with the continuation that a compiled lambda hands in. */
fun CustomerApi.getContactData(continuation: Continuation<Any?>): Any? =
    (CustomerApi::getContactData).startCoroutineUninterceptedOrReturn(this, continuation)

/**
 * A value loaded for the current login: loaded by [lambda] (a compiled suspend lambda of the
 * scope) in [scope] once per login, again for another login.
 */
class AuthBoundValue<T>(scope: TaskScope, currentAuthId: CurrentAuthIdUseCase, lambda: Any) {
    private val cached = CachedFlow(currentAuthId) {
        @Suppress("UNCHECKED_CAST")
        withContext(scope.coroutineContext) { (lambda as suspend (CoroutineScope) -> Any?)(this) }
    }

    val source = Source()

    inner class Source {
        suspend fun await(): Any? = cached.loader.load()
    }
}

object AuthBoundValues {
    fun <T> create(scope: TaskScope, currentAuthId: CurrentAuthIdUseCase, lambda: Any) = AuthBoundValue<T>(scope, currentAuthId, lambda)
}

/** Hands out the customer's contact numbers (ContactDataSource). */
interface ContactFetcher {
    fun fetchContacts(query: ContactQuery): Any?
}

/** The customer's contact numbers, fetched through [ContactFetcher.fetchContacts] with this caller's continuation. */
suspend fun ContactFetcher.fetchContacts(): ContactInfo = suspendCoroutineUninterceptedOrReturn<Any?> { fetchContacts(it) } as ContactInfo

/** The continuation of a compiled caller of a suspend fetch. */
typealias ContactQuery = Continuation<Any?>

fun ContactDataRepository.loadContactData(continuation: ContactQuery): Any? =
    (ContactDataRepository::loadContactData).startCoroutineUninterceptedOrReturn(this, continuation)
