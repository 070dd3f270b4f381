/*
 * Holds the current Session in an AtomicReference that starts as null, next to a SessionLock from
 * SessionLocks.create(); a Session pairs a token with a coroutine Job.
 */
package talnolor;

import kotlinx.coroutines.Job;

import java.util.concurrent.atomic.AtomicReference;

public final class SessionHolder {

    public final AtomicReference<Session> stateRef = new AtomicReference<Session>(null);
    public final SessionLock scope = SessionLocks.create();

    public static final class Session {

        public final SessionToken token;
        public final Job user;

        public Session(SessionToken token, Job job) {
            this.token = token;
            this.user = job;
        }
    }
}
