package de.rendavia.mobility.library;

import android.content.Context;

import talnolor.AccessPolicy;
import talnolor.AppComponent;
import talnolor.AuthConfig;
import talnolor.LibraryBaseModule;
import talnolor.LibraryClient;
import talnolor.LibraryFeaturesModule;
import talnolor.LibraryServicesModule;
import talnolor.LibraryStorage;
import talnolor.LoginUserCallback;

import java.time.ZoneId;

public final class LibraryInstanceFactory implements LibraryComponent.Factory {
    @Override
    public final AppComponent create(Context context, LibraryClient client, AuthConfig auth, String name, ZoneId timezone, LibraryStorage storage, LoginUserCallback goutloginuser) {
        AccessPolicy crashlyticsAccess = AccessPolicy.AlwaysAllow;
        return new AppComponent(new LibraryBaseModule(), new LibraryServicesModule(), new LibraryFeaturesModule(), context, client, auth, name, timezone, storage, goutloginuser);
    }
}
