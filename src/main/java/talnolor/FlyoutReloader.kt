package talnolor

import kotlinx.coroutines.Job

/** Reloads what a map flyout shows; [session] is the reload that runs, with its coroutine's job. */
class FlyoutReloader {
    var session: Session? = null

    class Session(val job: Job?)
}
