/*
 * A javax.inject Provider implementation declared in the auth package.
 */
package de.rendavia.mobility.auth;

import javax.inject.Provider;


public final class AuthPlaceholderProvider implements Provider {

    @Override
    public final Object get() {
        throw null;
    }
}
