/*
 * Supplies call adapters for methods that return Call<T>, wrapping each call so that enqueue
 * callbacks are delivered on a chosen executor. get returns null for other raw types and requires
 * a parameterized Call. It passes the callback executor unless the method carries
 * SkipCallbackExecutor, in which case it passes null. ExecutorCallbackCall forwards cancel,
 * execute, isExecuted and request straight to its delegate, while enqueue re-posts responses and
 * failures to the executor.
 */
package talnolor;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;
import retrofit2.Call;

public final class ExecutorCallAdapterFactory extends CallAdapter.Factory {
    public final Executor callbackExecutor;

    public static final class ExecutorCallbackCall<T> implements Call<T> {
        public final Executor callbackExecutor;
        public final Call<T> delegate;

        public ExecutorCallbackCall(Executor executor, Call<T> delegate) {
            this.callbackExecutor = executor;
            this.delegate = delegate;
        }

        @Override
        public final void cancel() {
            this.delegate.cancel();
        }

        @Override
        public final Call<T> clone() {
            // The clone keeps the same executor, so the copy also delivers its callbacks there.
            return new ExecutorCallbackCall<>(this.callbackExecutor, this.delegate.clone());
        }

        @Override
        public final Response<T> execute() {
            return this.delegate.execute();
        }

        @Override
        public final boolean isExecuted() {
            return this.delegate.isExecuted();
        }

        @Override
        public final Request request() {
            return this.delegate.request();
        }

        @Override
        public final void enqueue(CallCallback<T> callback) {
            // The delegate invokes these callbacks on its own thread; each is handed to
            // callbackExecutor as a runnable that carries the user callback and the response or
            // error.
            this.delegate.enqueue(new CallCallback<T>() {
                @Override
                public final void onFailure(Call<T> call, Throwable th) {
                    ExecutorCallbackCall.this.callbackExecutor.execute(new FailureCallbackRunnable(this, callback, th));
                }

                @Override
                public final void onResponse(Call<T> call, Response<T> response) {
                    ExecutorCallbackCall.this.callbackExecutor.execute(new ResponseCallbackRunnable(this, callback, response));
                }
            });
        }
    }

    public ExecutorCallAdapterFactory(Executor executor) {
        this.callbackExecutor = executor;
    }

    @Override
    public final CallAdapter get(Type type, Annotation[] annotations) {
        if (getRawType(type) != Call.class) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            // Upper bound index 0 gives the response type, so Call<? extends Foo> yields Foo.
            return new ExecutorCallAdapter(getParameterUpperBound(0, (ParameterizedType) type), !TypeUtils.isAnnotationPresent(annotations, SkipCallbackExecutor.class) ? this.callbackExecutor : null);
        }
        throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
    }
}
