/*
 * Text watcher that reports every edit of the birth-year input to the personal-data view model as
 * a change of the BIRTH_YEAR field; only the after-change callback does any work.
 */
package talnolor;

import android.text.Editable;
import android.text.TextWatcher;

public final class BirthYearWatcher implements TextWatcher {

    public final PersonalDataFragment specFragment;

    public BirthYearWatcher(PersonalDataFragment personalDataFragment) {
        this.specFragment = personalDataFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The view model is fetched from the fragment on every edit rather than cached, so the
        // watcher always talks to whatever model the fragment holds at that moment.
        PersonalDataViewModel viewModel =
                this.specFragment
                        .getViewModel();
        PersonalDataViewModel.Field field = PersonalDataViewModel.Field.BIRTH_YEAR;
        viewModel.onFieldChanged(field);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
