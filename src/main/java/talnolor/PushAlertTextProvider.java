/*
 * Builds the push-alert description from the view model's current origin, destination, departure
 * date and time, and posts it to the string live data. Each call recomputes the text from the
 * latest values.
 */
package talnolor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.res.Resources;

import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel;

public final class PushAlertTextProvider implements Function0 {
    public final StringLiveData liveData;
    public final PushMessageListViewModel viewModel;

    public PushAlertTextProvider(StringLiveData liveData, PushMessageListViewModel viewModel) {
        this.liveData = liveData;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        PushMessageListViewModel viewModel = this.viewModel;
        Resources resources = viewModel.getApplication().getResources();
        int descriptionId = de.talnolor.android.R.string.haf_descr_push_connection_alert;
        String origin = viewModel.originName.getValue();
        // Any value not yet set becomes an empty string, so the format string still receives all
        // four arguments.
        String originText = origin == null ? "" : origin;
        String destination = viewModel.destinationName.getValue();
        String destinationText = destination == null ? "" : destination;
        String date = viewModel.departureDate.getValue();
        String dateText = date == null ? "" : date;
        String time = viewModel.departureTime.getValue();
        String description = resources.getString(descriptionId, originText, destinationText, dateText, time != null ? time : "");
        // postValue may be called from a background thread; observers receive the value on the
        // main thread.
        this.liveData.postValue(description);
        return Unit.INSTANCE;
    }
}
