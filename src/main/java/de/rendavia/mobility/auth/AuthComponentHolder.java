/*
 * Builds the auth feature's object graph by hand. The AuthComponentImpl constructor wraps each
 * external input in an InstanceHolder and creates providers in dependency order. The order runs
 * from database, DAO and storage, through the HTTP stack and auth API, the login and token
 * repositories and the session controller, to the auth flow, the presenter and screen factories,
 * the launcher, the repository and the view-model factory map. The getters then resolve objects
 * through these providers. inject copies the view-model factory and the fragment settings onto a
 * fragment.
 */
package de.rendavia.mobility.auth;

import android.content.Context;

import de.rendavia.mobility.auth.persistence.database.AuthDatabase;

import talnolor.ApiClientConfig;
import talnolor.ApiClientModule;
import talnolor.AuthApi;
import talnolor.AuthApiFactory;
import talnolor.AuthCallback;
import talnolor.AuthClockProvider;
import talnolor.AuthConfig;
import talnolor.AuthDao;
import talnolor.AuthDaoProvider;
import talnolor.AuthDatabaseProvider;
import talnolor.AuthFlowFactory;
import talnolor.AuthFragment;
import talnolor.AuthFragmentSettings;
import talnolor.AuthLauncher;
import talnolor.AuthLauncherFactory;
import talnolor.AuthLauncherImpl;
import talnolor.AuthPresenterFactory;
import talnolor.AuthPresenterFactoryImpl;
import talnolor.AuthPresenterProvider;
import talnolor.AuthProvider;
import talnolor.AuthProviderBridge;
import talnolor.AuthRepository;
import talnolor.AuthRepositoryFactory;
import talnolor.AuthScreenFactory;
import talnolor.AuthScreenFactoryImpl;
import talnolor.AuthScreenProvider;
import talnolor.AuthSessionAccess;
import talnolor.AuthSessionController;
import talnolor.AuthSessionControllerFactory;
import talnolor.AuthStatusSource;
import talnolor.AuthStorageProvider;
import talnolor.AuthTokenAccess;
import talnolor.AuthTokenSourceProvider;
import talnolor.AuthViewModel;
import talnolor.AuthViewModelFactory;
import talnolor.AuthViewModelProvider;
import talnolor.CollectionSizes;
import talnolor.DispatcherProvider;
import talnolor.DoubleCheckProviders;
import talnolor.HttpClientFactory;
import talnolor.InjectingViewModelFactories;
import talnolor.InjectingViewModelFactory;
import talnolor.InjectingViewModelFactoryImpl;
import talnolor.InstanceHolder;
import talnolor.JsonFormat;
import talnolor.JsonFormatFactory;
import talnolor.LoginRepository;
import talnolor.LoginRepositoryFactory;
import talnolor.NullChecks;
import talnolor.PreferencesStore;
import javax.inject.Provider;
import talnolor.ProviderMap;
import talnolor.SessionManager;
import talnolor.SessionManagerFactory;
import talnolor.SessionStateSource;
import talnolor.SingleCheckProviders;
import talnolor.TokenRepository;
import talnolor.TokenRepositoryFactory;
import talnolor.Tracker;

import io.ktor.client.HttpClient;

import java.util.LinkedHashMap;
import kotlinx.coroutines.CoroutineScope;

public final class AuthComponentHolder {

    public static final class AuthComponentFactory implements AuthComponent.Factory {
    }

    public static final class AuthComponentImpl extends AuthComponent {

        /**
         * Kept as passed in and assigned to each fragment given to inject.
         */
        public final AuthFragmentSettings fragmentSettings;

        /**
         * The context is wrapped so it can be handed to the database provider together with the
         * fixed database name.
         */
        public final InstanceHolder contextInstance;

        /**
         * Built from the context and database name; the DAO provider takes this provider, so it
         * has to exist first.
         */
        public final Provider<AuthDatabase> database;

        public final Provider<AuthDao> authDao;

        /**
         * Storage over the DAO provider, shared by the session manager, session controller, auth
         * flow, launcher and repository.
         */
        public final AuthStorageProvider authStorage;

        public final InstanceHolder configInstance;

        /**
         * Built from storage and the auth config; only getSessionStateSource reads it.
         */
        public final Provider<SessionManager> sessionManager;

        public final InstanceHolder scopeInstance;

        public final InstanceHolder trackerInstance;

        /**
         * A plain ApiClientProvider with no wrapper, so each get asks the module again.
         */
        public final Provider<ApiClientConfig> apiClient;

        public final Provider<JsonFormat> jsonFormat;

        /**
         * Built from the API client config and the JSON format; the auth API provider takes it.
         */
        public final Provider<HttpClient> httpClient;

        public final Provider<AuthApi> authApi;

        public final InstanceHolder sharedPrefsInstance;

        /**
         * Used by the token repository and by the auth provider bridge that feeds the launcher.
         */
        public final Provider<LoginRepository> loginRepository;

        public final Provider<TokenRepository> tokenRepository;

        /**
         * Combines the tracker and the token repository; both the session controller and the
         * launcher take it.
         */
        public final AuthTokenSourceProvider authTokenSource;

        /**
         * One provider backs getAuthStatusSource, getAuthTokenAccess, getAuthSessionAccess and
         * each new AuthExceptionUiHandler.
         */
        public final Provider<AuthSessionController> sessionController;

        /**
         * Built from the JSON format provider and passed to both the auth flow and the repository.
         */
        public final AuthClockProvider clock;

        public final AuthFlowFactory authFlow;

        public final InstanceHolder dispatchersInstance;

        /**
         * Holds an AuthPresenterFactoryImpl that getAuthPresenterFactory casts and returns.
         */
        public final InstanceHolder presenterFactory;

        public final InstanceHolder screenFactory;

        public final Provider<AuthLauncherImpl> authLauncher;

        public final Provider<AuthRepository> authRepository;

        /**
         * Holds the AuthViewModelFactory that becomes the single entry of the view-model map.
         */
        public final InstanceHolder authViewModelFactory;

        /**
         * Read by inject and cast to InjectingViewModelFactory.Factory.
         */
        public final InstanceHolder viewModelFactories;

        /**
         * Each provider is created after every provider it receives as an argument, so the
         * statements must keep this order. Moving a line above one of its inputs would hand that
         * factory an unassigned field.
         */
        public AuthComponentImpl(ApiClientModule apiClientModule, Context context, CoroutineScope scope, AuthConfig config, PreferencesStore sharedPrefs, DispatcherProvider dispatchers, Tracker tracker, AuthProvider authProvider, AuthCallback callback, AuthFragmentSettings fragmentSettings) {
            this.fragmentSettings = fragmentSettings;
            contextInstance = InstanceHolder.of(context);
            // Fixed name handed with the context to the database provider.
            InstanceHolder databaseName = InstanceHolder.of("eos-mobility-auth");
            database = DoubleCheckProviders.wrap(new AuthDatabaseProvider(contextInstance, databaseName));
            authDao = DoubleCheckProviders.wrap(new AuthDaoProvider(database));
            authStorage = new AuthStorageProvider(authDao);
            configInstance = InstanceHolder.of(config);
            sessionManager = SingleCheckProviders.wrap(new SessionManagerFactory(authStorage, configInstance));
            scopeInstance = InstanceHolder.of(scope);
            trackerInstance = InstanceHolder.of(tracker);
            // Reads the config from apiClientModule through ApiClientProvider.get below.
            apiClient = new ApiClientProvider(apiClientModule);
            jsonFormat = SingleCheckProviders.wrap(JsonFormatFactory.instance());
            httpClient = SingleCheckProviders.wrap(new HttpClientFactory(apiClient, jsonFormat));
            authApi = SingleCheckProviders.wrap(new AuthApiFactory(httpClient));
            this.sharedPrefsInstance = InstanceHolder.of(sharedPrefs);
            // Takes the shared preferences, the auth API and the config; the token repository
            // below needs this provider.
            this.loginRepository = SingleCheckProviders.wrap(new LoginRepositoryFactory(this.sharedPrefsInstance, authApi, configInstance));
            tokenRepository = SingleCheckProviders.wrap(new TokenRepositoryFactory(this.sharedPrefsInstance, configInstance, this.loginRepository, authApi));
            this.authTokenSource = new AuthTokenSourceProvider(trackerInstance, tokenRepository);
            InstanceHolder callbackInstance = InstanceHolder.of(callback);
            // The callback is wrapped here only to be handed to the session controller.
            sessionController = DoubleCheckProviders.wrap(new AuthSessionControllerFactory(authStorage, scopeInstance, this.authTokenSource, callbackInstance));
            clock = new AuthClockProvider(jsonFormat);
            authFlow = new AuthFlowFactory(this.sharedPrefsInstance, authApi, sessionController, authStorage, clock);
            dispatchersInstance = InstanceHolder.of(dispatchers);
            AuthPresenterProvider presenterProvider = new AuthPresenterProvider(this.sharedPrefsInstance, authFlow, configInstance, dispatchersInstance);
            presenterFactory = InstanceHolder.of(new AuthPresenterFactoryImpl(presenterProvider));
            AuthScreenProvider screenProvider = new AuthScreenProvider(this.sharedPrefsInstance, configInstance);
            screenFactory = InstanceHolder.of(new AuthScreenFactoryImpl(screenProvider));
            InstanceHolder authProviderInstance = InstanceHolder.of(authProvider);
            // Joins the externally supplied auth provider with the login repository for the
            // launcher.
            AuthProviderBridge authProviderBridge = new AuthProviderBridge(authProviderInstance, this.loginRepository);
            authLauncher = DoubleCheckProviders.wrap(new AuthLauncherFactory(scopeInstance, authStorage, this.authTokenSource, authProviderBridge));
            authRepository = SingleCheckProviders.wrap(new AuthRepositoryFactory(authApi, this.sharedPrefsInstance, configInstance, clock, sessionController, dispatchersInstance, authStorage));
            AuthViewModelProvider viewModelProvider = new AuthViewModelProvider(presenterFactory, sessionController, authRepository, configInstance, this.sharedPrefsInstance);
            this.authViewModelFactory = InstanceHolder.of(new AuthViewModelFactory(viewModelProvider));
            InstanceHolder emptyProviders = ProviderMap.EMPTY;
            // Sized for one entry, because AuthViewModel is the only key this map receives.
            LinkedHashMap map = CollectionSizes.linkedHashMap(1);
            InstanceHolder authViewModelFactory = this.authViewModelFactory;
            // Rejects a null factory holder before it enters the map.
            NullChecks.requireNonNull(authViewModelFactory, "provider");
            map.put(AuthViewModel.class, authViewModelFactory);
            ProviderMap providerMap = new ProviderMap<>(map);
            InstanceHolder assistedProviders = ProviderMap.EMPTY;
            // Combines an empty assisted map with the class-keyed map, so a request for
            // AuthViewModel resolves through AuthViewModelFactory.
            viewModelFactories = InjectingViewModelFactories.holderOf(new InjectingViewModelFactoryImpl(assistedProviders, providerMap));
        }

        @Override
        public final AuthScreenFactory getAuthScreenFactory() {
            // Returns the factory stored in the holder at construction, not a new one.
            return (AuthScreenFactory) screenFactory.instance;
        }

        @Override
        public final AuthExceptionUiHandler getAuthExceptionUiHandler() {
            // Creates a new handler on every call around the session controller from the provider.
            return new AuthExceptionUiHandler(sessionController.get());
        }

        @Override
        public final AuthPresenterFactory getAuthPresenterFactory() {
            return (AuthPresenterFactory) presenterFactory.instance;
        }

        @Override
        public final void inject(AuthFragment fragment) {
            // Both fields come from this component; call this before the fragment reads either of
            // them.
            fragment.viewModelFactory = (InjectingViewModelFactory.Factory) viewModelFactories.instance;
            fragment.settings = fragmentSettings;
        }

        @Override
        public final AuthStatusSource getAuthStatusSource() {
            // Same provider as getAuthTokenAccess and getAuthSessionAccess, seen through a
            // different interface.
            return sessionController.get();
        }

        @Override
        public final AuthLauncher getAuthLauncher() {
            return authLauncher.get();
        }

        @Override
        public final AuthTokenAccess getAuthTokenAccess() {
            return sessionController.get();
        }

        @Override
        public final SessionStateSource getSessionStateSource() {
            // Resolves from the session manager provider, not from the session controller.
            return sessionManager.get();
        }

        @Override
        public final AuthSessionAccess getAuthSessionAccess() {
            return sessionController.get();
        }

        /**
         * Asks the module for the API client config on each get and passes it to
         * NullChecks.requireProvided before returning it.
         */
        public static final class ApiClientProvider implements Provider {

            public final ApiClientModule module;

            public ApiClientProvider(ApiClientModule module) {
                this.module = module;
            }

            @Override
            public final Object get() {
                ApiClientConfig apiClientConfig = module.apiClientConfig();
                NullChecks.requireProvided(apiClientConfig);
                return apiClientConfig;
            }
        }
    }
}
