/*
 * Builds an auth component from several inputs. The context, app coroutine scope and auth config
 * come from instance suppliers, and the HTTP component and two use cases come from their
 * providers. These are combined with default token refresher, client token requester, state
 * initializer and theme provider, and all are passed to the factory from AuthComponentHolder. Each
 * get() call reads every supplier again and calls the factory again.
 */
package de.rendavia.mobility.auth

import android.content.Context
import talnolor.AppCoroutineScope
import talnolor.AuthConfig
import talnolor.ClientTokenRequester
import talnolor.DefaultAuthStateInitializer
import talnolor.DefaultThemeProvider
import talnolor.GetOAuthEndpointsUseCaseProvider
import talnolor.HttpComponentProvider
import talnolor.InstanceSupplier
import talnolor.LoginConfirmUseCaseProvider
import talnolor.ProvisionPreconditions
import talnolor.Supplier
import talnolor.TokenRefresher

class AuthViewModelFactoryProvider(
    private val contextProvider: InstanceSupplier<Context>,
    private val appScopeProvider: InstanceSupplier<AppCoroutineScope>,
    private val oAuthConfigurationProvider: InstanceSupplier<AuthConfig>,
    private val httpComponentProvider: HttpComponentProvider,
    private val getOAuthEndpointsUseCaseProvider: GetOAuthEndpointsUseCaseProvider,
    private val loginConfirmUseCaseProvider: LoginConfirmUseCaseProvider,
) : Supplier<Any> {
    override fun get(): Any {
        // Values are read on every call rather than stored in fields, so each build uses what the
        // suppliers hold at that moment.
        val context = contextProvider.value
        val appScope = appScopeProvider.value
        val oAuthConfiguration = oAuthConfigurationProvider.value
        val httpComponent = httpComponentProvider.get()
        val getOAuthEndpointsUseCase = getOAuthEndpointsUseCaseProvider.get()
        val loginConfirmUseCase = loginConfirmUseCaseProvider.get()
        val tokenRefresher = TokenRefresher.Default
        // The default refresher is checked for null before it reaches the factory, and the
        // requester below gets the same check.
        ProvisionPreconditions.checkNotNullFromProvides(tokenRefresher)
        val clientTokenRequester = ClientTokenRequester.Default
        ProvisionPreconditions.checkNotNullFromProvides(clientTokenRequester)

        return AuthComponentHolder.factory().create(
            httpComponent,
            context,
            appScope,
            oAuthConfiguration,
            getOAuthEndpointsUseCase,
            loginConfirmUseCase,
            tokenRefresher,
            clientTokenRequester,
            DefaultAuthStateInitializer,
            DefaultThemeProvider,
        )
    }
}
