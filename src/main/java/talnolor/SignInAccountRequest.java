/*
 * Parcelable sign-in request holding a version code, an account, a session id and an optional
 * account hint. writeToParcel writes these field by field into a Parcel as one tagged object.
 */
package talnolor;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class SignInAccountRequest extends SafeParcelableBase {

    public static final Parcelable.Creator<SignInAccountRequest> CREATOR = new SignInAccountRequestCreator();

    public final int versionCode;

    public final Account account;

    public final int sessionId;

    public final GoogleSignInAccount signInAccountHint;

    public SignInAccountRequest(int versionCode, Account account, int sessionId, GoogleSignInAccount signInAccountHint) {
        this.versionCode = versionCode;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccountHint = signInAccountHint;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned by beginObject must be passed to finishObject after the last field is
        // written.
        int header = ParcelWriter.beginObject(parcel, 20293);
        // Each int field is preceded by a header with its field id and a size of 4. Ids 1 to 4
        // identify the four fields.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        ParcelWriter.writeParcelable(parcel, 2, this.account, flags);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.sessionId);
        ParcelWriter.writeParcelable(parcel, 4, this.signInAccountHint, flags);
        ParcelWriter.finishObject(parcel, header);
    }
}
