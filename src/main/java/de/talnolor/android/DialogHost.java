package de.talnolor.android;

import android.app.Dialog;
import androidx.fragment.app.FragmentActivity;
import talnolor.ScreenNavigation;

/** A screen shown as a dialog: the navigation and activity it is shown in, and its dialog. */
public interface DialogHost {
    ScreenNavigation getNavigation();

    FragmentActivity getActivity();

    Dialog getDialog();
}
