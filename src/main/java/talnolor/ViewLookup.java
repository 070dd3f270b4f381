/*
 * Lazy view lookup chosen by kind: 0 finds the HTTP method text in a log request details fragment,
 * 1 finds the content view of a news feed view, and any other kind finds the traffic settings seek
 * bar of a traffic settings control.
 */
package talnolor;

import kotlin.jvm.functions.Function0;

import android.widget.SeekBar;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.news.view.NewsFeedView;
import de.talnolor.ui.view.TrafficSettingsControl;

public final class ViewLookup implements Function0 {

    public final int kind;
    /**
     * owner must match the type that kind expects, or the cast throws ClassCastException.
     */
    public final Object owner;

    public ViewLookup(final int kind, final Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        final LogRequestDetailsFragment dialogFragment;
        final NewsFeedView feedView;
        final TrafficSettingsControl control;

        switch (kind) {
            case 0:
                dialogFragment = (LogRequestDetailsFragment) owner;
                // requireView throws if the fragment has no view yet, so this lookup can only run
                // after the view is created.
                return (TextView) dialogFragment.requireView()
                        .findViewById(R.id.text_log_request_httpmethod);
            case 1:
                feedView = (NewsFeedView) owner;
                return feedView.findViewById(R.id.news_feed_view_content);
            default:
                control = (TrafficSettingsControl) owner;
                return (SeekBar) control.findViewById(R.id.seek_mobilitymap_traffic_settings);
        }
    }
}
