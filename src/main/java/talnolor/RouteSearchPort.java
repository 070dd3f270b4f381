/*
 * Route search contract: one method checks whether results exist and one runs the search, both
 * taking origin, destination, date and transport modes.
 */
package talnolor;

import java.util.List;

public interface RouteSearchPort {
    boolean hasResults(String origin, String destination, String date, List<Option> transportModes);

    Configuration search(String origin, String destination, String date, List<Option> transportModes);
}
