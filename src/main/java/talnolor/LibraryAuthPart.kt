package talnolor

import android.content.Context
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.api.createClientPlugin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json

/** Puts no auth state in place: a user is logged in only once a login is stored. */
object DefaultAuthStateInitializer : AuthStateInitializer {
    override suspend fun initialize() {}
}

/**
 * The library's login part: the auth database ("eos-mobility-auth"), the user's token service and
 * the HttpClient of the library's REST services at [baseUrl], which sends the user's token on
 * user requests and refreshes it when it is refused.
 */
class LibraryAuthPart(context: Context, baseUrl: String, val config: AuthConfig) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val authRepository = AuthRepository(AuthDatabaseProvider({ context }, { "eos-mobility-auth" }).get().authDao())

    // The client's token plugin reaches the token service, whose refresher uses the client.
    private val tokens: UserTokenService = object : UserTokenService {
        override suspend fun getCurrentAccessToken(): String = userTokenService.getCurrentAccessToken()
        override suspend fun getAccessToken(authId: String): String = userTokenService.getAccessToken(authId)
    }

    // The client-credential token of the app's own requests (auth-customer-6).
    private val clientTokens: AuthTokenSource = object : AuthTokenSource {
        override suspend fun getFreshToken(currentToken: String): String? = clientTokenService.getFreshToken(currentToken)
        override suspend fun getCurrentToken(): String? = clientTokenService.getCurrentToken()
    }

    val httpClient: HttpClient = HttpClient(
        OkHttp,
        HttpClientConfigurer(
            HttpClientSetup(
                UserTokenPlugin(tokens, clientTokens),
                LoggingPlugin(createClientPlugin("Logging") {}),
                ClientSerializers { },
                Json { ignoreUnknownKeys = true },
                baseUrl,
                RequestHeaders(emptyMap()),
            ),
        ),
    )

    internal val customerApi = CustomerApi(httpClient)

    internal val endpoints = GetOAuthEndpointsUseCase(customerApi)

    private val clientTokenRequester = ClientCredentialsRequester(OAuthApi(httpClient, config), endpoints, config)

    internal val clientTokenService = ClientTokenService(scope, authRepository, TokenRefresher(OAuthApi(httpClient, config), endpoints, clientTokenRequester, config), clientTokenRequester)

    internal val userTokenService: UserTokenServiceImpl = UserTokenServiceImpl(
        authRepository,
        scope,
        TokenRefresher(OAuthApi(httpClient, config), endpoints, clientTokenRequester, config),
        DefaultAuthStateInitializer,
    )

    /** The logged-in customer's data, loaded again for another login. */
    internal val customerData = ZvpCustomerDataRepository(scope, customerApi) { userTokenService.getCurrentAuthId(it) }

    /**
     * The logged-in customer's phone numbers (customer_rest contact data), a new store for each
     * screen: it keeps the numbers of one login, which the screen's save changes.
     */
    internal fun contactData() = ContactDataSource(ContactDataRepository(scope, customerApi) { userTokenService.getCurrentAuthId(it) })

    /** The logged-in customer's billing and delivery addresses (auth-customer-12, 13). */
    internal val addresses = ZvpAddressRepository(scope, customerApi) { userTokenService.getCurrentAuthId(it) }

    /** Ends a browser login: the code exchanged for tokens, stored, confirmed by the backend. */
    internal val oAuthLogin = OAuthLoginManager(
        OAuthApi(httpClient, config), endpoints, config, JWT.JwtParser, userTokenService, LoginConfirmUseCase(customerApi), authRepository,
    )
}
