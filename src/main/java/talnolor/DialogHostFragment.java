package talnolor;

import androidx.fragment.app.DialogFragment;

/**
 * A fragment that shows its content in a dialog; DialogHider hides that dialog.
 */
public class DialogHostFragment extends DialogFragment {
}
