/*
 * Wires the account area's view model factories from two parent components. The constructor wraps
 * accessors of DashboardComponent and XixoComponent in small Provider classes and passes them to
 * the view model factories. It registers eight plain factories in one map and four assisted
 * factories in another, each keyed by view model class, and joins both maps into the
 * CustomerViewModelFactory.Factory that getViewModelFactory returns. Each wrapper Provider calls
 * its component accessor on every get, so values are fetched when a factory asks for them, not at
 * construction. The constructor steps must run in order, because each factory takes providers
 * created before it.
 */
package talnolor;

import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import de.rendavia.mobility.customer.ui.R;

import java.time.ZoneId;
import java.util.LinkedHashMap;

public final class AccountNavComponent extends AddressEditArguments {
    public final DashboardComponent dashboardComponent;
    public final IsAuthenticatedUseCaseProvider authUseCaseProvider;
    public final UserIdProvider userIdProvider;
    public final SessionProvider sessionProvider;
    /**
     * Wraps the IXixoSettings instance; the account factory and the address delete factory both
     * get this one provider.
     */
    public final InstanceFactory settingsProvider;
    public final AccountViewModel_Factory accountViewModelProvider;
    /**
     * Its get returns DashboardComponent.addressDeleter(); the profile, logout and address view
     * model factories all receive this provider.
     */
    public final ProfileNavProvider profileNavProvider;
    public final ProfileViewModel_Factory profileViewModelProvider;
    public final ProfileOverviewViewModel_Factory profileOverviewProvider;
    /**
     * Shared by the change email, logout and account state factories, so all three read token()
     * through one wrapper.
     */
    public final TokenProvider tokenProvider;
    public final ChangeEmailViewModel_Factory changeEmailProvider;
    public final ProfileDetailsViewModel_Factory profileProvider;
    public final CustomerDashboardViewModel_Factory dashboardProvider;
    public final StationViewModel_Factory stationProvider;
    public final AddressDeleteViewModel_Factory addressDeleterProvider;
    /**
     * Maps each plain view model class to its factory; it is built once in the constructor and
     * passed on to the combined factory.
     */
    public final ViewModelProviderMap viewModelFactory;
    /**
     * Holds the logout assisted factory instance, registered in the assisted map under
     * LogoutViewModel.
     */
    public final InstanceFactory logoutProvider;
    public final InstanceFactory accountStateProvider;
    /**
     * Feeds DashboardComponent.passwordSettings() to the profile edit factory.
     */
    public final PasswordSettingsProvider passwordProvider;
    /**
     * Holds the CustomerUiConfig instance passed to the constructor; the profile edit factory
     * takes it.
     */
    public final InstanceFactory passwordViewModelProvider;
    /**
     * Holds the assisted factory for ProfileEditViewModel.
     */
    public final InstanceFactory profileViewModelProvider2;
    public final InstanceFactory addressViewModelProvider;
    /**
     * Holds the combined CustomerViewModelFactory.Factory that getViewModelFactory casts and
     * returns.
     */
    public final InstanceFactory msgState;

    /**
     * Provider for passwordSettings() of the dashboard component; it has no null check.
     */
    public static final class PasswordSettingsProvider implements Provider {
        public final DashboardComponent component;

        public PasswordSettingsProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.passwordSettings();
        }
    }

    public AccountNavComponent(XixoComponent xixoComponent, DashboardComponent dashboardComponent, CustomerUiConfig uiConfig, ZoneId zoneId, IXixoSettings xixoSettings, CustomerNavigator navigator) {
        this.dashboardComponent = dashboardComponent;
        this.authUseCaseProvider = new IsAuthenticatedUseCaseProvider(xixoComponent);
        this.userIdProvider = new UserIdProvider(dashboardComponent);
        this.sessionProvider = new SessionProvider(dashboardComponent);
        // Dagger's InstanceFactory.create rejects null, so a null settings, navigator, UI config
        // or zone id argument fails here at construction, and each get returns the same instance.
        this.settingsProvider = InstanceFactory.create(xixoSettings);
        // Tracking and settings are needed only by the account factory, so they stay local instead
        // of becoming fields.
        TrackingProvider trackingProvider2 = new TrackingProvider(dashboardComponent);
        SettingsProvider settingsProvider2 = new SettingsProvider(dashboardComponent);
        this.accountViewModelProvider = new AccountViewModel_Factory(this.authUseCaseProvider, this.userIdProvider, this.sessionProvider, this.settingsProvider, trackingProvider2, settingsProvider2);
        // One navigator wrapper is shared by the profile factory and the address delete factory.
        InstanceFactory navigatorProvider = InstanceFactory.create(navigator);
        this.profileNavProvider = new ProfileNavProvider(dashboardComponent);
        this.profileViewModelProvider = new ProfileViewModel_Factory(navigatorProvider, this.profileNavProvider);
        ProfileProvider profileSource = new ProfileProvider(dashboardComponent);
        this.profileOverviewProvider = new ProfileOverviewViewModel_Factory(profileSource);
        ProfileItemsProvider profileItemsProvider = new ProfileItemsProvider(dashboardComponent);
        this.tokenProvider = new TokenProvider(dashboardComponent);
        this.changeEmailProvider = new ChangeEmailViewModel_Factory(profileItemsProvider, this.tokenProvider);
        AccountProvider accountProvider = new AccountProvider(dashboardComponent);
        ProfileDaoProvider profileDaoProvider = new ProfileDaoProvider(dashboardComponent);
        this.profileProvider = new ProfileDetailsViewModel_Factory(accountProvider, profileDaoProvider);
        AddressProvider addressProvider = new AddressProvider(dashboardComponent);
        this.dashboardProvider = new CustomerDashboardViewModel_Factory(addressProvider);
        AccountRepoProvider accountRepoProvider = new AccountRepoProvider(dashboardComponent);
        this.stationProvider = new StationViewModel_Factory(accountRepoProvider);
        LogoutUseCaseProvider logoutUseCaseProvider = new LogoutUseCaseProvider(dashboardComponent);
        this.addressDeleterProvider = new AddressDeleteViewModel_Factory(navigatorProvider, logoutUseCaseProvider, this.settingsProvider);
        // Sized for the eight entries put below; LinkedHashMap keeps this registration order.
        LinkedHashMap viewModelProviders = DaggerCollections.newLinkedHashMapWithExpectedSize(8);
        AccountViewModel_Factory accountFactory = this.accountViewModelProvider;
        // checkNotNull throws NullPointerException with the message "provider" if the factory is
        // null; every put below repeats the same guard.
        Preconditions.checkNotNull(accountFactory, "provider");
        viewModelProviders.put(AccountViewModel.class, accountFactory);
        ProfileViewModel_Factory profileFactory = this.profileViewModelProvider;
        Preconditions.checkNotNull(profileFactory, "provider");
        viewModelProviders.put(ProfileViewModel.class, profileFactory);
        ProfileOverviewViewModel_Factory profileOverviewFactory = this.profileOverviewProvider;
        Preconditions.checkNotNull(profileOverviewFactory, "provider");
        viewModelProviders.put(ProfileOverviewViewModel.class, profileOverviewFactory);
        ChangeEmailViewModel_Factory changeEmailFactory = this.changeEmailProvider;
        Preconditions.checkNotNull(changeEmailFactory, "provider");
        viewModelProviders.put(ChangeEmailViewModel.class, changeEmailFactory);
        ProfileDetailsViewModel_Factory profileDetailsFactory = this.profileProvider;
        Preconditions.checkNotNull(profileDetailsFactory, "provider");
        viewModelProviders.put(ProfileDetailsViewModel.class, profileDetailsFactory);
        CustomerDashboardViewModel_Factory dashboardFactory = this.dashboardProvider;
        Preconditions.checkNotNull(dashboardFactory, "provider");
        viewModelProviders.put(CustomerDashboardViewModel.class, dashboardFactory);
        StationViewModel_Factory stationFactory = this.stationProvider;
        Preconditions.checkNotNull(stationFactory, "provider");
        viewModelProviders.put(StationViewModel.class, stationFactory);
        AddressDeleteViewModel_Factory addressDeleteFactory = this.addressDeleterProvider;
        Preconditions.checkNotNull(addressDeleteFactory, "provider");
        viewModelProviders.put(AddressDeleteViewModel.class, addressDeleteFactory);
        // The map is complete before it is wrapped, with one entry for each of the eight plain
        // view model classes.
        this.viewModelFactory = new ViewModelProviderMap<>(viewModelProviders);
        // Its get returns XixoComponent.logoutUseCase(), checked for null, and only the logout
        // factory uses it.
        SessionStateProvider sessionStateProvider = new SessionStateProvider(xixoComponent);
        PasswordProvider passwordProvider2 = new PasswordProvider(dashboardComponent);
        LogoutPresenterProvider logoutPresenterProvider = new LogoutPresenterProvider(xixoComponent);
        // The logout factory takes seven providers and reuses the token, user id, addressDeleter
        // and authentication providers built above.
        LogoutViewModel_Factory logoutFactory = new LogoutViewModel_Factory(this.tokenProvider, this.userIdProvider, this.profileNavProvider, sessionStateProvider, this.authUseCaseProvider, passwordProvider2, logoutPresenterProvider);
        // The _Impl wrapper turns the factory into an assisted factory instance, which
        // InstanceFactory then holds for the assisted map.
        this.logoutProvider = InstanceFactory.create(new LogoutViewModel_Factory_Impl(logoutFactory));
        SettingsRepoProvider settingsRepoProvider = new SettingsRepoProvider(dashboardComponent);
        ConfigProvider configProvider = new ConfigProvider(dashboardComponent);
        ApiProvider apiProvider = new ApiProvider(dashboardComponent);
        NetworkProvider networkProvider = new NetworkProvider(dashboardComponent);
        // The account state factory combines the shared token provider with four dashboard
        // accessors created just before it.
        AccountStateViewModel_Factory accountStateFactory = new AccountStateViewModel_Factory(this.tokenProvider, settingsRepoProvider, configProvider, apiProvider, networkProvider);
        this.accountStateProvider = InstanceFactory.create(new AccountStateViewModel_Factory_Impl(accountStateFactory));
        this.passwordProvider = new PasswordSettingsProvider(dashboardComponent);
        this.passwordViewModelProvider = InstanceFactory.create(uiConfig);
        InstanceFactory zoneIdProvider = InstanceFactory.create(zoneId);
        // Profile editing depends on the user id, password settings, UI config and the zone id
        // wrapped on the line above.
        ProfileEditViewModel_Factory profileEditFactory = new ProfileEditViewModel_Factory(this.userIdProvider, this.passwordProvider, this.passwordViewModelProvider, zoneIdProvider);
        this.profileViewModelProvider2 = InstanceFactory.create(new ProfileEditViewModel_Factory_Impl(profileEditFactory));
        AddressViewModel_Factory addressFactory = new AddressViewModel_Factory(0, this.profileNavProvider);
        this.addressViewModelProvider = InstanceFactory.create(new AddressViewModel_Factory_Impl(addressFactory));
        InstanceFactory emptyProviders = AssistedFactoryProviderMap.EMPTY;
        // Sized for the four assisted factories registered below, in the same checked put pattern
        // as the plain map.
        LinkedHashMap assistedProviders = DaggerCollections.newLinkedHashMapWithExpectedSize(4);
        InstanceFactory logoutFactoryProvider = this.logoutProvider;
        Preconditions.checkNotNull(logoutFactoryProvider, "provider");
        assistedProviders.put(LogoutViewModel.class, logoutFactoryProvider);
        InstanceFactory accountStateFactoryProvider = this.accountStateProvider;
        Preconditions.checkNotNull(accountStateFactoryProvider, "provider");
        assistedProviders.put(AccountStateViewModel.class, accountStateFactoryProvider);
        InstanceFactory profileEditFactoryProvider = this.profileViewModelProvider2;
        Preconditions.checkNotNull(profileEditFactoryProvider, "provider");
        assistedProviders.put(ProfileEditViewModel.class, profileEditFactoryProvider);
        InstanceFactory addressFactoryProvider = this.addressViewModelProvider;
        Preconditions.checkNotNull(addressFactoryProvider, "provider");
        assistedProviders.put(AddressViewModel.class, addressFactoryProvider);
        AssistedFactoryProviderMap assistedFactories = new AssistedFactoryProviderMap<>(assistedProviders);
        // Both maps go into one CustomerViewModelFactory_Factory; the result of Impl.create is
        // stored so that getViewModelFactory can read it back.
        this.msgState = CustomerViewModelFactory_Factory_Impl.create(new CustomerViewModelFactory_Factory(this.viewModelFactory, assistedFactories));
    }

    @Override
    public final int getAccountDestination() {
        // Navigation resource id of the account fragment, passed up through the overridden base
        // method.
        return R.id.eos_mob_customer__nav_fragment_account;
    }

    @Override
    public final int getProfileDestination() {
        return R.id.eos_mob_customer__nav_fragment_profile;
    }

    @Override
    public final CustomerViewModelFactory.Factory getViewModelFactory() {
        // Returns the single instance built in the constructor, so every call gives the same
        // factory object.
        return (CustomerViewModelFactory.Factory) this.msgState.instance;
    }

    /**
     * Returns XixoComponent.isAuthenticatedUseCase(); checkNotNullFromComponent throws
     * NullPointerException when the component returns null, unlike the unchecked dashboard
     * wrappers.
     */
    public static final class IsAuthenticatedUseCaseProvider implements Provider {
        public final XixoComponent component;

        public IsAuthenticatedUseCaseProvider(XixoComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            IsAuthenticatedUseCase useCase = this.component.isAuthenticatedUseCase();
            Preconditions.checkNotNullFromComponent(useCase);
            return useCase;
        }
    }

    /**
     * Returns DashboardComponent.userId(); the account, logout and profile edit factories use it.
     */
    public static final class UserIdProvider implements Provider {
        public final DashboardComponent component;

        public UserIdProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.userId();
        }
    }

    /**
     * Returns session() for the account view model factory.
     */
    public static final class SessionProvider implements Provider {
        public final DashboardComponent component;

        public SessionProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.session();
        }
    }

    /**
     * Returns tracking(), used only by the account factory.
     */
    public static final class TrackingProvider implements Provider {
        public final DashboardComponent component;

        public TrackingProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.tracking();
        }
    }

    /**
     * Returns settings() of the dashboard component, distinct from the IXixoSettings instance
     * wrapper.
     */
    public static final class SettingsProvider implements Provider {
        public final DashboardComponent component;

        public SettingsProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.settings();
        }
    }

    /**
     * Returns addressDeleter(), checked non-null; the name does not match the accessor it calls.
     */
    public static final class ProfileNavProvider implements Provider {
        public final DashboardComponent component;

        public ProfileNavProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            AddressDeleter addressDeleter = this.component.addressDeleter();
            Preconditions.checkNotNullFromComponent(addressDeleter);
            return addressDeleter;
        }
    }

    /**
     * Returns profile() for the profile overview factory.
     */
    public static final class ProfileProvider implements Provider {
        public final DashboardComponent component;

        public ProfileProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.profile();
        }
    }

    /**
     * Returns profileItemsMapper() for the change email factory.
     */
    public static final class ProfileItemsProvider implements Provider {
        public final DashboardComponent component;

        public ProfileItemsProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.profileItemsMapper();
        }
    }

    /**
     * Returns token() on each get, with no null check.
     */
    public static final class TokenProvider implements Provider {
        public final DashboardComponent component;

        public TokenProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.token();
        }
    }

    /**
     * Returns account() for the profile details factory, together with profileDao().
     */
    public static final class AccountProvider implements Provider {
        public final DashboardComponent component;

        public AccountProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.account();
        }
    }

    public static final class ProfileDaoProvider implements Provider {
        public final DashboardComponent component;

        public ProfileDaoProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.profileDao();
        }
    }

    /**
     * Returns addressDao(), the sole dependency of the customer dashboard factory.
     */
    public static final class AddressProvider implements Provider {
        public final DashboardComponent component;

        public AddressProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.addressDao();
        }
    }

    /**
     * Returns accountRepository(), the sole dependency of the station factory.
     */
    public static final class AccountRepoProvider implements Provider {
        public final DashboardComponent component;

        public AccountRepoProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.accountRepository();
        }
    }

    /**
     * Returns the dashboard component's logoutUseCase() for the address delete factory.
     */
    public static final class LogoutUseCaseProvider implements Provider {
        public final DashboardComponent component;

        public LogoutUseCaseProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.logoutUseCase();
        }
    }

    /**
     * Returns the XixoComponent logoutUseCase(), checked non-null, for the logout factory.
     */
    public static final class SessionStateProvider implements Provider {
        public final XixoComponent component;

        public SessionStateProvider(XixoComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            LogoutUseCase useCase = this.component.logoutUseCase();
            Preconditions.checkNotNullFromComponent(useCase);
            return useCase;
        }
    }

    /**
     * Returns password() for the logout factory.
     */
    public static final class PasswordProvider implements Provider {
        public final DashboardComponent component;

        public PasswordProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.password();
        }
    }

    /**
     * Returns logoutPresenterFactory() from XixoComponent, checked non-null.
     */
    public static final class LogoutPresenterProvider implements Provider {
        public final XixoComponent component;

        public LogoutPresenterProvider(XixoComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            LogoutPresenterFactory presenterFactory = this.component.logoutPresenterFactory();
            Preconditions.checkNotNullFromComponent(presenterFactory);
            return presenterFactory;
        }
    }

    /**
     * Returns settingsRepository(); this and the config, api and network wrappers below serve only
     * the account state factory.
     */
    public static final class SettingsRepoProvider implements Provider {
        public final DashboardComponent component;

        public SettingsRepoProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.settingsRepository();
        }
    }

    public static final class ConfigProvider implements Provider {
        public final DashboardComponent component;

        public ConfigProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.config();
        }
    }

    public static final class ApiProvider implements Provider {
        public final DashboardComponent component;

        public ApiProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.api();
        }
    }

    public static final class NetworkProvider implements Provider {
        public final DashboardComponent component;

        public NetworkProvider(DashboardComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.network();
        }
    }
}
