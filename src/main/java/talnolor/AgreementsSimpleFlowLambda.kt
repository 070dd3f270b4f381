/*
 * Runs as a three-argument suspend lambda that sends a ValueCollector a loading state, then either
 * a success state with the repository's agreements mapped to models or a failure state. Each
 * invoke builds a fresh instance that holds the collector, so calls never share progress.
 * invokeSuspend resumes at label: 0 emits loading, 1 starts the load, 2 receives the loaded list,
 * and 3 finishes after the final emit.
 */
package talnolor

import java.util.concurrent.CancellationException
import androidx.paging.LoadState

@CoroutineDebugMetadata(
    c = "de.rendavia.mobility.zvp.model.agreements.ZvpGetAgreementsUseCase\$getSimple\$1",
    f = "ZvpGetAgreementsUseCase.kt",
    l = [124, 89, 125],
    m = "invokeSuspend"
)
@Suppress("UNCHECKED_CAST")
class AgreementsSimpleFlowLambda(
    repository: GetAgreementsUseCase,
    continuation: TaskContinuation<*>?
) : SuspendLambdaBase(3, continuation as TaskContinuation<Any?>?), Function3Compat<Any?, Any?, Any?, Any?> {
    /**
     * Holds the use case while suspended at label 1 and the collector while suspended at label 2;
     * it is set to null before the final emit.
     */
    @JvmField
    var spilled: Any? = null

    @JvmField
    var companion: LoadState.Companion? = null

    /**
     * Resume point of the state machine; any value outside 0 to 3 means resume came before invoke,
     * and the method throws.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    var collector: ValueCollector? = null

    @JvmField
    val `$repository`: GetAgreementsUseCase = repository

    override
    /**
     * The middle argument is ignored; the first must be the collector and the third the
     * continuation.
     */
    fun invoke(
        o: Any?,
        o1: Any?,
        o2: Any?
    ): Any? {
        val flowCollector = o as ValueCollector
        val continuation = o2 as TaskContinuation<*>?
        val lambda = AgreementsSimpleFlowLambda(`$repository`, continuation)
        lambda.collector = flowCollector
        return lambda.invokeSuspend(Unit)
    }

    public override
    fun invokeSuspend(
        obj: Any?
    ): Any? {
        var result = obj
        val suspended = CoroutineMarkers.COROUTINE_SUSPENDED
        val state = label
        if (state != 0 && state != 1 && state != 2) {
            if (state != 3) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            ResultChecks.throwOnFailure(result)
            return Unit
        }
        val emitter: ValueCollector?
        var useCase: GetAgreementsUseCase? = null
        if (state == 2) {
            emitter = collector
        } else if (state == 1) {
            useCase = spilled as GetAgreementsUseCase
            emitter = collector
            ResultChecks.throwOnFailure(result)
        } else {
            ResultChecks.throwOnFailure(result)
            emitter = collector
            val loading = LoadState.loading
            collector = emitter
            useCase = `$repository`
            spilled = useCase
            label = 1
            // A suspending emit returns the marker; resumption re-enters with label 1 and goes
            // through the branch above, which restores the use case from spilled.
            if (emitter!!.emit(loading, this) === suspended) {
                return suspended
            }
        }
        // Loading and mapping failures are emitted as an error state, cancellation is rethrown
        val outcome: Any? = try {
            // The load result is checked inside the try, so a failed load becomes a failure state
            // instead of an exception; a failed loading emit still propagates.
            if (state != 2) {
                val agreementSource = useCase!!.agreementSource
                collector = emitter
                spilled = emitter
                companion = LoadState.Companion
                label = 2
                result = agreementSource.loadAgreements(this)
                if (result === suspended) {
                    return suspended
                }
            } else {
                ResultChecks.throwOnFailure(result)
            }
            val iterable = result as Iterable<*>
            val list = ArrayList<Any?>(CollectionUtils.sizeOrDefault(iterable, 10))
            for (agreement in iterable) {
                list.add(AgreementMappers.toModel(agreement as AgreementDto))
            }
            LoadState.Success(list)
        } catch (cancellationException: CancellationException) {
            throw cancellationException
        } catch (throwable: Throwable) {
            LoadState.Companion.failure(null, throwable)
        }
        // No references are kept past this point; a resume at label 3 only checks the result and
        // returns Unit.
        collector = null
        spilled = null
        companion = null
        label = 3
        if (emitter!!.emit(outcome, this) === suspended) {
            return suspended
        }
        return Unit
    }
}
