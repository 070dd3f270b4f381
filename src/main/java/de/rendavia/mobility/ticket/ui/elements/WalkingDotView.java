/*
 * Declares an image view for the ticket UI, based on AppCompatImageView, that takes a
 * WalkingDotConfig.
 */
package de.rendavia.mobility.ticket.ui.elements;

import androidx.appcompat.widget.AppCompatImageView;

import talnolor.WalkingDotConfig;

public final class WalkingDotView extends AppCompatImageView {

    protected WalkingDotView() {
        super(null, null);
    }

    public final void setConfig(WalkingDotConfig config) {
        throw null;
    }
}
