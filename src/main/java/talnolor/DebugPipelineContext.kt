/*
 * Runs a fixed list of pipeline interceptors one after another over a shared, replaceable subject.
 * The index field holds the next interceptor to run, and -1 means the run is over. execute resets
 * this state, and finish stops any further interceptors from running.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")
package talnolor

import io.ktor.util.pipeline.PipelineContext
import kotlin.coroutines.CoroutineContext

internal class DebugPipelineContext<TSubject : Any, TContext : Any>(
    context: TContext,
    private val interceptors: List<suspend PipelineContext<TSubject, TContext>.(TSubject) -> Unit>,
    subject: TSubject,
    override val coroutineContext: CoroutineContext
) : PipelineContext<TSubject, TContext>(context) {

    override var subject: TSubject = subject

    private var index = 0

    override suspend fun proceed(): TSubject {
        val index = index
        // Once finished or past the end, proceed is a no-op that returns the current subject.
        if (index < 0) return subject
        if (index >= interceptors.size) {
            this.index = -1
            return subject
        }
        return proceedLoop()
    }

    override suspend fun proceedWith(subject: TSubject): TSubject {
        this.subject = subject
        return proceed()
    }

    override suspend fun execute(initial: TSubject): TSubject {
        index = 0
        this.subject = initial

        return proceed()
    }

    override fun finish() {
        index = -1
    }

    private suspend fun proceedLoop(): TSubject {
        while (true) {
            val index = index
            if (index == -1) break
            if (index >= interceptors.size) {
                this.index = -1
                break
            }
            val interceptor = interceptors[index]
            // The index moves past this interceptor before it runs. A nested proceed() then starts
            // at the next one. With interceptors A and B, if A calls proceed, B runs inside it and
            // the index becomes -1, so the outer loop stops instead of running B twice.
            this.index = index + 1
            interceptor.invoke(this, subject)
        }
        return subject
    }
}
