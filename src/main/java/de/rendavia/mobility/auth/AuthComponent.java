/*
 * Defines the auth-scoped component contract, which combines the API and provisions interfaces,
 * supplies an exception UI handler and injects AuthFragment instances.
 */
package de.rendavia.mobility.auth;

import talnolor.AuthComponentApi;
import talnolor.AuthComponentProvisions;
import talnolor.AuthFragment;
import talnolor.AuthScope;

@AuthScope
public abstract class AuthComponent implements AuthComponentApi, AuthComponentProvisions {

    public abstract AuthExceptionUiHandler getAuthExceptionUiHandler();

    public abstract void inject(AuthFragment fragment);

    public interface Factory {
    }
}
