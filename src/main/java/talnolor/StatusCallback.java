/*
 * Holds a success flag, which may be null, and a status, and passes the IStatusCallback interface
 * name string to its superclass.
 */
package talnolor;

public final class StatusCallback extends do8 {
    public final Boolean success;
    public final deg status;

    public StatusCallback(final Boolean success, final deg status) {
        super("com.google.android.gms.common.api.internal.IStatusCallback");
        this.success = success;
        this.status = status;
    }
}
