/*
 * Connects a Compose host view to the platform autofill service: it stores the view and the
 * autofill tree, looks up the system AutofillManager, and marks the view as important for
 * autofill.
 */
package talnolor;

import android.view.View;
import android.view.autofill.AutofillManager;

import androidx.compose.ui.autofill.AutofillTree;
import androidx.compose.ui.platform.AndroidComposeView;

public final class AutofillSupport {
    public final AutofillManager autofillManager;
    public final AndroidComposeView owner;
    public final AutofillTree viewModelOwner;

    public AutofillSupport(AndroidComposeView androidComposeView, AutofillTree viewModelOwner) {
        this.owner = androidComposeView;
        this.viewModelOwner = viewModelOwner;

        var autofillManager = androidComposeView.getContext().getSystemService(AutofillManager.class);
        // getSystemService returns null when the service is unavailable, so construction fails
        // with IllegalStateException rather than leaving the field null.
        if (autofillManager == null) {
            throw new IllegalStateException("Autofill service could not be located.");
        }
        this.autofillManager = autofillManager;

        androidComposeView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }
}
