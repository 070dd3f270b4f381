/*
 * Wraps a remote object delegate and bases equality and hashing on calls to the remote side. A
 * RemoteException from either call is rethrown unchecked as RuntimeRemoteException, so equals and
 * hashCode can throw.
 */
package talnolor;

import dagger.internal.Preconditions;

import android.os.RemoteException;

public final class ParcelableHolder {
    public final RemoteObjectDelegate delegate;

    public ParcelableHolder(RemoteObjectDelegate delegate) {
        // A null delegate fails here at construction instead of at the first comparison.
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public final boolean equals(Object object0) {
        // This also returns false for null, because instanceof is false for null.
        if (!(object0 instanceof ParcelableHolder)) {
            return false;
        }
        try {
            return this.delegate.equalsRemote(((ParcelableHolder) object0).delegate);
        }
        catch (RemoteException remoteException0) {
            throw new RuntimeRemoteException(remoteException0);
        }
    }

    @Override
    public final int hashCode() {
        try {
            return this.delegate.hashCodeRemote();
        }
        catch (RemoteException remoteException0) {
            throw new RuntimeRemoteException(remoteException0);
        }
    }
}
