/*
 * Builds WorkManager requests whose worker class defaults to DiagnosticsWorker; the builder
 * gathers the id, work spec and tags and passes them to the request constructor when built.
 */
package talnolor

import androidx.work.ListenableWorker
import androidx.work.WorkRequest
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.workers.DiagnosticsWorker
import java.util.UUID

class DiagnosticsWorkRequest(id: UUID, workSpec: WorkSpec, tags: Set<String>) : WorkRequest(id, workSpec, tags) {
    class Builder : WorkRequest.Builder<Builder, DiagnosticsWorkRequest> {
        constructor() : super(DiagnosticsWorker::class.java)
        constructor(workerClass: Class<out ListenableWorker>) : super(workerClass)

        override fun buildInternal(): DiagnosticsWorkRequest {
            return DiagnosticsWorkRequest(id, workSpec, tags)
        }

        /**
         * Returning this lets the base builder's chained setters keep the concrete Builder type.
         */
        override fun getThis(): Builder {
            return this
        }
    }
}
