package talnolor;

import androidx.fragment.app.DialogFragment;

/**
 * A fragment that shows its content in a dialog; DialogHider hides that dialog.
 */
public class DialogHostFragment extends DialogFragment implements de.talnolor.android.DialogHost {
    /** The navigation of the activity the dialog is shown in. */
    @Override
    public ScreenNavigation getNavigation() {
        return ScreenNavigation.from(this);
    }
}
