/*
 * Coroutine step object: create builds a fresh instance of arity 2 for each call, invoke creates
 * one and runs it at once, and invokeSuspend passes the resumed value to hfe.b before finishing
 * with qeh.a.
 */
package talnolor;

@cr3(c = "androidx.paging.CachedPagingDataKt$cachedIn$4", f = "CachedPagingData.kt", l = {109}, m = "invokeSuspend")
public final class CachedPagingCollector extends s3g implements r86 {

    public CachedPagingCollector(int arity, q23 completion) {
        super(arity, completion);
    }

    @Override
    public final q23<qeh> create(Object obj, q23<?> completion) {
        // A new instance per invocation keeps each run's state apart; the first argument is not
        // kept.
        return (q23<qeh>) (q23) new CachedPagingCollector(2, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CachedPagingCollector) (Object) create((lu5) obj, (q23) obj2)).invokeSuspend(qeh.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        final qa3 coroutineSingletons = qa3.COROUTINE_SUSPENDED;
        hfe.b(obj);
        return qeh.a;
    }
}
