/*
 * A suspend function reference that casts its bound receiver to Loader and calls load with the
 * context and a LoadRequest built from the target and options. A receiver of any other type throws
 * ClassCastException.
 */
package talnolor

import android.content.Context
import kotlin.jvm.internal.FunctionReferenceImpl

class LoadFunctionReference(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags),
    suspend (Context, LoadTarget, LoadOptions) -> Unit {
    override suspend fun invoke(
        context: Context,
        target: LoadTarget,
        options: LoadOptions
    ) {
        (receiver as Loader).load(
            context,
            LoadRequest(
                target,
                options
            )
        )
    }

}
