/*
 * Assembles a new PaymentComponentImpl on every get call, taking the context and edit-mode config
 * from supplier values, the other services from provider get calls, and a fixed
 * DefaultThemeProvider.
 */
package talnolor

import android.content.Context

class PaymentComponentFactory(
    private val contextProvider: InstanceSupplier,
    private val paymentDataProvider: ScopedProvider,
    private val exceptionHandlingProvider: ScopedProvider,
    private val paymentMethodServiceProvider: LazyProvider,
    private val editModeConfigProvider: InstanceSupplier,
) : Provider2<PaymentComponent> {
    override fun get(): PaymentComponent {
        // Each cast throws ClassCastException if a source yields a different type; the result is
        // never cached.
        return PaymentComponentImpl(paymentDataProvider.get() as PaymentDataComponent, contextProvider.value as Context, DefaultThemeProvider, exceptionHandlingProvider.get() as ExceptionHandlingUiComponent, paymentMethodServiceProvider.get() as PaymentMethodService, editModeConfigProvider.value as EditModeConfig)
    }
}
