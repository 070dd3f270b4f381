/*
 * Handles a picked Uri for the profile screen by launching a ProfileUriJob in the view model's
 * coroutine scope.
 */
package talnolor;

import kotlin.reflect.KProperty;
import kotlinx.coroutines.BuildersKt;

import android.net.Uri;
import androidx.lifecycle.ViewModelKt;

public final class UriSelectionHandler implements ResultListener {
    public final ProfileFragment presenter;

    public UriSelectionHandler(ProfileFragment profileFragment) {
        this.presenter = profileFragment;
    }

    @Override
    public final void onResult(Object result) {
        // The result must be a Uri or null, otherwise the cast throws ClassCastException.
        Uri uri = (Uri) result;
        KProperty<Object>[] properties = ProfileFragment.propertyDelegates;
        ProfileViewModel viewModel = this.presenter.getViewModel();
        viewModel.getClass();
        // The job runs in viewModelScope, so it is cancelled when the view model is cleared, not
        // when the fragment's view goes away.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), null, null, new ProfileUriJob(viewModel, uri, null), 3);
    }
}
