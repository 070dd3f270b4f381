/*
 * Converts lists of stored WorkSpec rows into WorkStatus objects and offers a helper that wraps a
 * number in a prefix and suffix.
 */
package talnolor

import androidx.work.impl.model.WorkSpec
import java.util.UUID

class WorkSpecMapper : WorkSpecMapperApi, ListMappingFunction {
    override fun accept(t: Map<String, Set<String>>) {
        WorkCounter.count
    }
    companion object {
        /**
         * Example: concat(5, "id-", "!") returns "id-5!".
         */
        fun concat(value: Long, prefix: String, suffix: String) : String {
            return buildString {
                append(prefix)
                append(value)
                append(suffix)
            }
        }
    }

    override fun apply(input: List<WorkSpec.c>?): List<WorkStatus>? {
        // A null list maps to null; each row's id string goes through UUID.fromString, which
        // throws on a malformed value.
        return input?.map {
            // Periodicity is built only when e is nonzero, and the computed time only for ENQUEUED
            // rows, others get Long.MAX_VALUE; an empty q falls back to c_3.
            WorkStatus(
                UUID.fromString(it.a),
                it.b,
                it.p.toHashSet(),
                it.c,
                if (it.q.isNotEmpty()) it.q[0] as androidx.work.c else androidx.work.c.c_3,
                it.h,
                it.m,
                it.g,
                it.d,
                if (it.e != 0L) WorkStatus.Periodicity(it.e, it.f) else null,
                if (it.b == WorkStatus.State.ENQUEUED)
                        WorkSpec.a(it.b == WorkStatus.State.ENQUEUED && it.h > 0, it.h, it.i, it.j, it.k, it.l, it.e != 0L, it.d, it.f, it.e, it.n)
                    else
                        Long.MAX_VALUE,
                it.o,
            )
        }
    }
}
