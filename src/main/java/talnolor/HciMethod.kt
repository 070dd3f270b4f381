/*
 * Pairs each HCI method with the serializer of its result. HciRequester.request sends the
 * constant's name as "meth" and decodes the answer's "res" with resultSerializer, so the type a
 * caller casts res to must match the entry here.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/** HCI service methods, each with the type of its result. */
@Serializable
enum class HciMethod(val resultSerializer: KSerializer<out Any>) {
    SERVER_INFO(HciServerInfoResult.serializer()),
    /**
     * JOURNEY_MATCH and JOURNEY_GEO_POS share one result type, so HciJourneyService casts both
     * answers to HciJourneyListResult.
     */
    JOURNEY_MATCH(HciJourneyListResult.serializer()),
    JOURNEY_GEO_POS(HciJourneyListResult.serializer()),
    LOC_MATCH(HciLocationListResult.serializer()),
    LOC_GEO_POS(HciLocationListResult.serializer()),
    TARIFF_SEARCH(HciTariffResult.serializer()),
    TRIP_SEARCH(ConnectionList.serializer()),
    RECONSTRUCTION(ConnectionList.serializer()),
    SHARE_SMS(HciShareSmsResult.serializer()),
    STATION_BOARD(HciStationBoardResult.serializer()),
    JOURNEY_DETAILS(HciJourneyDetailsResult.serializer()),
    GIS_ROUTE(GisResult.serializer()),
    ONE_FIELD_SEARCH(LocationSearchResult.serializer()),
    SUBSCR_USER_CREATE(HciSubscrUserResult.serializer()),
    SUBSCR_USER_DELETE(HciEmptyResult.serializer()),
    SUBSCR_CREATE(HciEmptyResult.serializer()),
    SUBSCR_DELETE(HciEmptyResult.serializer()),
    SUBSCR_UPDATE(HciSubscrSearchResult.serializer()),
    SUBSCR_SEARCH(HciSubscrSearchResult.serializer()),
}
