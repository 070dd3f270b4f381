/*
 * Returns the auth fragment's view resource id on each get; the Initializer creates one instance
 * when it loads.
 */
package de.rendavia.mobility.auth;

import javax.inject.Provider;


public final class AuthFragmentIdProvider implements Provider {

    @Override
    public final Object get() {
        return R.id.eos_mob_auth__fragment_auth;
    }

    public static final class Initializer {
        static {
            new AuthFragmentIdProvider();
        }
    }
}
