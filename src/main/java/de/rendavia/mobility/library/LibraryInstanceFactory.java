/*
 * Implements the library component factory by forwarding all seven arguments, in order and
 * unchanged, to the LibraryHostComponent constructor, with the time zone passed as its timezone
 * argument.
 */
package de.rendavia.mobility.library;

import android.content.Context;

import talnolor.AccessPolicy;
import talnolor.AuthConfig;
import talnolor.LibraryClient;
import talnolor.LibraryHostComponent;
import talnolor.LibraryStorage;
import talnolor.LoginUserCallback;

import java.time.ZoneId;

public final class LibraryInstanceFactory implements LibraryComponent.Factory {
    @Override
    public final LibraryComponent create(Context context, LibraryClient client, AuthConfig auth, String name, ZoneId timezone, LibraryStorage storage, LoginUserCallback loginUserCallback) {
        AccessPolicy crashlyticsAccess = AccessPolicy.AlwaysAllow;
        return new LibraryHostComponent(context, client, auth, name, timezone, storage, loginUserCallback);
    }
}
