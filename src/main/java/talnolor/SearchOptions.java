/*
 * Serializable set of search fields and display switches; the show flags start true and the other
 * fields start at Java defaults.
 */
package talnolor;

import java.io.Serializable;

public final class SearchOptions implements Serializable {
    /**
     * A fixed serial version keeps serialized forms readable for as long as this value is
     * unchanged.
     */
    public static final long serialVersionUID = 4096L;

    public String destination;
    public boolean isSaved;
    public boolean isExpanded;
    public String origin;
    public String via;
    public String date;
    public boolean isDirect;
    public boolean isRoundTrip;
    public boolean showPrices = true;
    public boolean showRealtime = true;
    public boolean showAlternatives = true;

    /**
     * Passing true clears prices and alternatives, while false changes nothing, so this method
     * never turns them back on.
     */
    public final void disableRefresh(final boolean disableRefresh) {
        if (disableRefresh) {
            showPrices = false;
            showAlternatives = false;
        }
    }

    public boolean showNotifications = true;
}
