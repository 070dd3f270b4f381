package de.rendavia.mobility.auth;

import talnolor.Provider2;

public final class AuthPlaceholderProvider implements Provider2 {

    @Override
    public final Object get() {
        throw null;
    }
}
