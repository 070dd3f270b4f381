/*
 * Builds purchase success and cancel callback URLs under a scheme taken from the package name.
 */
package talnolor

import android.content.Context

class PurchaseUrlsProvider(
    private val contextProvider: InstanceSupplier<Context>,
) : Provider2<CallbackUrls> {

    override fun get(): CallbackUrls {
        val context: Context = contextProvider.get()
        val baseUrl = context.packageName + ".eos.mobility"
        return CallbackUrls(
            success = "$baseUrl://purchase/success",
            cancel = "$baseUrl://purchase/cancel",
        )
    }
}
