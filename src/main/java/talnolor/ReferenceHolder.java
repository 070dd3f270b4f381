/*
 * Holds an atomic reference to the current Snapshot, a pair of mutate priority and Job, alongside
 * a mutex. runWith opens a coroutine scope that runs the given block through MutateLambda at
 * Default priority.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.sync.Mutex;

import java.util.concurrent.atomic.AtomicReference;

public final class ReferenceHolder {
    public final AtomicReference<Snapshot> ref = new AtomicReference<>(null);
    public final Mutex scope = Mutexes.create();

    public static Object runWith(ReferenceHolder holder, Function1 function10, Continuation continuation0) {
        MutatePriority priority = MutatePriority.Default;
        // coroutineScope suspends until the lambda and all its children finish, and its result
        // becomes runWith's result.
        return CoroutineScopeKt.coroutineScope(new MutateLambda(priority, holder, function10, null), continuation0);
    }

    /**
     * Pairs the priority of a running mutation with the Job that performs it.
     */
    public static final class Snapshot {
        public final MutatePriority mode;
        public final Job value;

        public Snapshot(MutatePriority mode, Job value) {
            this.mode = mode;
            this.value = value;
        }
    }

}
