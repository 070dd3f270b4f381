package talnolor

import android.content.Context

class PurchaseUrlsProvider(
    private val contextProvider: InstanceSupplier,
) : Provider2<CallbackUrls> {

    override fun get(): CallbackUrls {
        val context: Context = contextProvider.value as Context
        val baseUrl = context.packageName + ".eos.mobility"
        return CallbackUrls(
            successUrl = "$baseUrl://purchase/success",
            cancelUrl = "$baseUrl://purchase/cancel",
        )
    }
}
