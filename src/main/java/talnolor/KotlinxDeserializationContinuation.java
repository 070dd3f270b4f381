/*
 * Suspend lambda with one captured value that reports whether reading can stop. create copies the
 * lambda with a new continuation and binds the value to the copy. invoke calls create and then
 * runs the body at once, returning a Boolean without ever suspending.
 */
package talnolor;

import io.ktor.utils.io.ByteReadChannel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.ktor.serialization.kotlinx.KotlinxSerializationConverter$deserialize$fromExtension$2", f = "KotlinxSerializationConverter.kt", l = {}, m = "invokeSuspend")
public final class KotlinxDeserializationContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ByteReadChannel converter;
    public Object value;

    public KotlinxDeserializationContinuation(ByteReadChannel channel, Continuation<? super KotlinxDeserializationContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.converter = channel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Every call gets a fresh instance, so the captured value belongs to one invocation while
        // the channel is shared.
        KotlinxDeserializationContinuation kotlinxDeserializationContinuation = new KotlinxDeserializationContinuation(this.converter, (Continuation) continuation);
        kotlinxDeserializationContinuation.value = value;
        return (Continuation<Unit>) ((Continuation) kotlinxDeserializationContinuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((KotlinxDeserializationContinuation) (Object) create(value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        boolean z;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown before anything is checked.
        ResultKt.throwOnFailure(result);
        // A null value with the channel still open gives false; any non-null value gives true
        // without looking at the channel.
        if (this.value != null || this.converter.isClosedForRead()) {
            z = true;
        } else {
            z = false;
        }
        return Boolean.valueOf(z);
    }
}
