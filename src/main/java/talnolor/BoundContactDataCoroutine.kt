/*
 * Suspend lambda of arity two that fetches contact data from a CustomerApi. create copies it with
 * a new continuation, invoke runs that copy starting from a successful Unit result, and
 * invokeSuspend calls getContactData once and returns what it yields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package talnolor

@CoroutineDebugMetadata(
    c = "de.rendavia.mobility.zvp.model.customer.ZvpContactDataRepository\$boundContactData\$1",
    f = "ZvpContactDataRepository.kt",
    l = [24],
    m = "invokeSuspend"
)
@Suppress("UNCHECKED_CAST")
class BoundContactDataCoroutine(
    customerApi: CustomerApi,
    continuation: TaskContinuation<*>?
) : SuspendLambdaBase(2, continuation as TaskContinuation<Any?>?), Function2Compat<Any?, Any?, Any?> {
    /**
     * 0 before the call, 1 after a suspension; any other value throws.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    val `$customerApi`: CustomerApi = customerApi

    override
    fun create(
        obj: Any?,
        continuation: TaskContinuation<*>
    ): TaskContinuation<Unit> {
        return BoundContactDataCoroutine(
            this.`$customerApi`,
            continuation
        ) as TaskContinuation<Unit>
    }

    override
    fun invoke(
        scope: Any?,
        continuation: Any?
    ): Any? {
        // The scope argument is only cast; the work depends on nothing but the held CustomerApi.
        return (create(
            scope as TaskScope,
            continuation as TaskContinuation<*>
        ) as BoundContactDataCoroutine).invokeSuspend(Result.success(Unit))
    }

    public override
    fun invokeSuspend(
        obj: Result<Any?>
    ): Any? {
        var result: Any? = obj.value
        val suspended = CoroutineMarkers.COROUTINE_SUSPENDED
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            ResultChecks.throwOnFailure(result)
        } else {
            ResultChecks.throwOnFailure(result)
            label = 1
            // If the call suspends, the marker is returned and the resumed result arrives with
            // label 1, where it is checked and returned unchanged.
            result = `$customerApi`.getContactData(this)
            if (result === suspended) {
                return suspended
            }
        }
        return result
    }
}
