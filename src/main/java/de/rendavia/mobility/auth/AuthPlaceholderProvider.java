package de.rendavia.mobility.auth;


public final class AuthPlaceholderProvider implements Provider {

    @Override
    public final Object get() {
        throw null;
    }
}
