/*
 * Defines the library's top-level component. A factory builds it from the context, client, auth
 * config, name, time zone, storage and a login callback. It then supplies one sub-component for
 * each area, such as session, network, router and ticketing. It also takes the hosting
 * MobilityActivity through attachActivity and a XiXoRedirectFragment through register.
 */
package de.rendavia.mobility.library;

import android.content.Context;

import talnolor.AuthConfig;
import talnolor.ConfigComponent;
import talnolor.LibraryClient;
import talnolor.LibraryStorage;
import talnolor.LocationComponent;
import talnolor.LoginUserCallback;
import talnolor.NavigatorComponent;
import talnolor.NetworkComponent;
import talnolor.PreferencesComponent;
import talnolor.RouterComponent;
import talnolor.SessionComponent;
import talnolor.SettingsComponent;
import talnolor.StorageComponent;
import talnolor.TicketingComponent;
import talnolor.TrackerComponent;

import java.time.ZoneId;

public interface LibraryComponent {

    public interface Factory {
        /**
         * LibraryInstanceFactory implements this by returning a new component per call.
         */
        LibraryComponent create(Context context, LibraryClient client, AuthConfig authConfig, String name, ZoneId zoneId, LibraryStorage storage, LoginUserCallback loginUserCallback);
    }

    void attachActivity(MobilityActivity mobilityActivity);

    SessionComponent getSession();

    ConfigComponent getConfig();

    LocationComponent getLocation();

    NavigatorComponent getNavigator();

    SettingsComponent getSettings();

    NetworkComponent getNetwork();

    PreferencesComponent getPreferences();

    RouterComponent getRouter();

    StorageComponent getStorage();

    TrackerComponent getTracker();

    TicketingComponent getTicketing();

    void register(XiXoRedirectFragment xiXoRedirectFragment);
}
