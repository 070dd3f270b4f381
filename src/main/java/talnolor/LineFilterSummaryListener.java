package talnolor;

import de.talnolor.android.R;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.utils.options.LineFilterDescriptionProvider;

/**
 * Keeps the button's summary text in step with the current line-filter request params.
 */
public final class LineFilterSummaryListener implements ChangeObserver2 {
    public final OptionsScreen filterHolder;
    public final ComplexButton summaryView;

    public LineFilterSummaryListener(OptionsScreen filterHolder, ComplexButton complexButton) {
        this.filterHolder = filterHolder;
        this.summaryView = complexButton;
    }

    @Override
    public final void onChanged(Object value) {
        String str;
        TalnolorRequestParams params = (TalnolorRequestParams) value;
        // A null value shows the default line-filter text instead of a generated description.
        if (params != null) {
            str = new LineFilterDescriptionProvider(this.filterHolder.context, params).getOptionsDescription();
        } else {
            str = this.filterHolder.context.getString(R.string.haf_option_line_filter_default);
        }
        this.summaryView.setSummaryText(str);
    }
}
