/*
 * Assembles a new AppComponent2 on every get() call from injected providers. The untyped suppliers
 * are read through value and cast to their expected types. The typed providers are resolved with
 * get(). All results, plus newly created dispatchers and a clock, are passed positionally to the
 * AppComponent2 constructor, so each call yields a separate component with its own helpers.
 */
package talnolor

import android.content.Context

import java.time.ZoneId

class ReservationScreenProvider(
        private val scopeProvider: InstanceSupplier,
	private val contextProvider: InstanceSupplier,
	private val timeZoneProvider: InstanceSupplier,
	private val authComponentProvider: Provider2<AuthIntegrationComponent>,
	private val belteriaConfigProvider: InstanceSupplier,
	private val notificationIntentFactoryProvider: Provider2<NotificationIntentFactory>,
	private val reservationServiceProvider: ModelComponentSupplier,
	private val logoUseCaseProvider: Provider2<GetKvpTicketLogoUseCase>,
	private val deviceIdUseCaseProvider: Provider2<GetXixoDeviceIdUseCase>,
	private val securityProviderUseCaseProvider: Provider2<GetTicketSecurityProviderUseCase>,
        private val crossBorderProvider: Provider2<CrossBorderJourneyActivation>,
) : Provider2<AppComponent2> {

    override fun get(): AppComponent2 {
        // These casts throw ClassCastException at get() time if a supplier holds a value of
        // another type.
        val appScope = scopeProvider.value as CoroutineScope
        val context = contextProvider.value as Context
        val userTimeZone = timeZoneProvider.value as ZoneId
        val authComponent = authComponentProvider.get()
        val belteriaConfig = belteriaConfigProvider.value as BelteriaXiXoConfig
        val notificationIntentFactory = notificationIntentFactoryProvider.get()
        val reservationService = reservationServiceProvider.get()
        val logoUseCase = logoUseCaseProvider.get()
        val deviceIdUseCase = deviceIdUseCaseProvider.get()
        val securityProviderUseCase = securityProviderUseCaseProvider.get()
        val crossBorderActivation = crossBorderProvider.get()

        val vmFactory = ReservationViewModelFactory()
        // Dispatchers and clock are created per call and not shared between components.
        val dispatchers = ReservationDispatchers()
        val clock = ReservationClock()

        // Arguments are positional, so their order must match the constructor's parameter order.
        return AppComponent2(
            dispatchers,
            clock,
            authComponent,
            appScope,
            context,
            userTimeZone,
            belteriaConfig,
            notificationIntentFactory,
            reservationService,
            logoUseCase,
            deviceIdUseCase,
            securityProviderUseCase,
            crossBorderActivation,
        )
    }
}
