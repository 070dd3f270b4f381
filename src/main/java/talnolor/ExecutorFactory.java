/*
 * Provider that wraps a new single-thread executor in an ExecutorHelper on each get call;
 * InstanceHolder keeps one shared factory.
 */
package talnolor;

import java.util.concurrent.Executors;
import javax.inject.Provider;

public final class ExecutorFactory implements Provider {

    @Override
    public final Object get() {
        return new ExecutorHelper(Executors.newSingleThreadExecutor());
    }

    public static final class InstanceHolder {

        public static final ExecutorFactory INSTANCE = new ExecutorFactory();
    }
}
