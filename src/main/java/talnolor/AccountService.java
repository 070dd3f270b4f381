/*
 * Declares a Binder interface whose getAccount call can throw RemoteException; Stub is its
 * abstract Binder base, constructed with a null descriptor, and defaultFlags is fixed at 0.
 */
package talnolor;

import android.accounts.Account;
import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AccountService extends IInterface {
    Account getAccount() throws RemoteException;

    public static abstract class Stub extends Binder implements AccountService {
        public static final int defaultFlags;

        static {
            defaultFlags = 0;
        }

        protected Stub() {
            super(null);
        }
    }
}
