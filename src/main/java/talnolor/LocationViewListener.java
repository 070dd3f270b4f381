/*
 * An empty LocationView.Listener that adds no members of its own.
 */
package talnolor;

import de.talnolor.ui.view.LocationView;

public final class LocationViewListener implements LocationView.Listener {
}
