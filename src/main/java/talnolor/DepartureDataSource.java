/*
 * Source of departures: a flow of result lists plus a detail fetch for each query.
 */
package talnolor;

import java.util.List;
import kotlinx.coroutines.flow.Flow;

public interface DepartureDataSource {
    Object fetchDetails(DepartureQuery query);

    Flow<AgreementsResult<List<Departure>>> loadDepartures();
}
