/*
 * Suspend lambda for a two-argument suspending block, shaped for the Kotlin coroutine runtime:
 * create makes an instance tied to a continuation, invoke launches it with a scope, and
 * invokeSuspend holds the resumable body.
 */
package io.ktor.client.engine.mock;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

/**
 * Records the source file, class name and one suspension point of invokeSuspend for stack traces
 * and debuggers.
 */
@DebugMetadata(c = "io.ktor.client.engine.mock.MockUtilsKt$toByteReadPacket$2", f = "MockUtils.kt", l = {42}, m = "invokeSuspend")
final class MockUtilsKt$toByteReadPacket$2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public MockUtilsKt$toByteReadPacket$2() {
        super(0);
        throw null;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        throw null;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        throw null;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        throw null;
    }
}
