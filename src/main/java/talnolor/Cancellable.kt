package talnolor

/** Work that can be cancelled: the coroutine job. */
typealias Cancellable = kotlinx.coroutines.Job
