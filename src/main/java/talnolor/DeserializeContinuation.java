/*
 * Holds the suspended state of the JSON extension's deserialize call so that it can be resumed.
 * invokeSuspend stores the incoming result and sets label's sign bit to mark a resumption,
 * following Kotlin coroutine convention. It then calls deserialize with null arguments and this
 * continuation.
 */
package talnolor;

import io.ktor.serialization.kotlinx.json.KotlinxSerializationJsonExtensions;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.ktor.serialization.kotlinx.json.KotlinxSerializationJsonExtensions", f = "KotlinxSerializationJsonExtensions.kt", l = {66}, m = "deserialize")
public final class DeserializeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final KotlinxSerializationJsonExtensions owner;


    public DeserializeContinuation(KotlinxSerializationJsonExtensions extensions, ContinuationImpl continuation) {
        super(continuation);
        this.owner = extensions;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.deserialize(null, null, null, this);
    }
}
