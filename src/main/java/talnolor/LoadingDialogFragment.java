package talnolor;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;

/**
 * A fragment that shows at most one loading dialog at a time (see DialogRunnable).
 */
public class LoadingDialogFragment extends Fragment {
    public AppCompatDialog loadingDialog;
}
