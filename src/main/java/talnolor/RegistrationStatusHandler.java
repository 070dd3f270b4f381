/*
 * Completes a deferred with the token once a registration result reaches a settled state;
 * exceptions are not handled here.
 */
package talnolor;

import kotlinx.coroutines.CompletableDeferred;

public final class RegistrationStatusHandler implements ResultHandler {

    public final CompletableDeferred<String> callback;

    public RegistrationStatusHandler(CompletableDeferred<String> callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onException(Exception exception) {
        return false;
    }

    @Override
    public final boolean handleResult(RegistrationResult status) {
        // Only UNREGISTERED, REGISTERED and REGISTER_ERROR count as settled. Any other state
        // returns false and leaves the deferred open, while REGISTER_ERROR also completes it with
        // the token.
        if (status.getState() != Registration.State.UNREGISTERED && status.getState() != Registration.State.REGISTERED && status.getState() != Registration.State.REGISTER_ERROR) {
            return false;
        } else {
            this.callback.complete(status.token);
            return true;
        }
    }
}
