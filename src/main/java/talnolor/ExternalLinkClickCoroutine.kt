/*
 * Runs a two-argument suspend lambda as a state machine that calls the link's isClickable with the
 * screen's context and returns that result. invoke builds a fresh copy through create and starts
 * it with a unit result. label selects the entry point: 0 for the first run, 1 for a resume after
 * suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package talnolor

import android.content.Context

import de.talnolor.tariff.ExternalLink

@CoroutineDebugMetadata(c = "de.talnolor.nxt.connection.FareOverviewScreen\$asButtonConfig\$2\$1\$1", f = "FareOverviewScreen.kt", l = [441], m = "invokeSuspend")
class ExternalLinkClickCoroutine(
    val link: ExternalLink,
    val fragment: TariffListScreen,
    completion: TaskContinuation<Any?>?,
) : SuspendLambdaBase(2, completion), Function2Compat<Any?, Any?, Any?> {
    /**
     * Stays 0 until isClickable has been called, then 1.
     */
    var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: TaskContinuation<*>): TaskContinuation<Unit> {
        return ExternalLinkClickCoroutine(link, fragment, completion as TaskContinuation<Any?>) as TaskContinuation<Unit>
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        return (create(scope as TaskScope, completion as TaskContinuation<*>) as ExternalLinkClickCoroutine).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        var outcome: Any? = result.value
        val suspended = CoroutineMarkers.COROUTINE_SUSPENDED
        val label = this.label
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            ResultChecks.throwOnFailure(outcome)
        } else {
            ResultChecks.throwOnFailure(outcome)
            val context: Context = fragment.requireContext()
            // The label is set before the call, so a resume after suspension takes the label-1
            // branch and returns the resumed value.
            this.label = 1
            outcome = link.isClickable(context, this)
            // Returning the marker yields to the caller, and the answer arrives later through
            // invokeSuspend.
            if (outcome === suspended) {
                return suspended
            }
        }
        return outcome
    }
}
