/*
 * Keeps a button's summary text in step with the request parameters. Each change builds the line
 * filter description again from the new parameters, using the options screen's context.
 */
package talnolor;

import de.talnolor.android.R;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.utils.options.LineFilterDescriptionProvider;

public final class LineFilterSummaryListener implements ChangeObserver2 {
    public final OptionsScreen filterHolder;
    public final ComplexButton summaryView;

    public LineFilterSummaryListener(OptionsScreen filterHolder, ComplexButton summaryView) {
        this.filterHolder = filterHolder;
        this.summaryView = summaryView;
    }

    @Override
    public final void onChanged(Object value) {
        String summary;
        TalnolorRequestParams params = (TalnolorRequestParams) value;
        // Null parameters fall back to the default line filter string resource instead of building
        // a description.
        if (params != null) {
            summary = new LineFilterDescriptionProvider(this.filterHolder.context, params).getOptionsDescription();
        } else {
            summary = this.filterHolder.context.getString(R.string.haf_option_line_filter_default);
        }
        this.summaryView.setSummaryText(summary);
    }
}
