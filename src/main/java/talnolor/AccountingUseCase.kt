/*
 * Builds a Flow that loads one accounting record by id. It emits loading first, then awaits the
 * deferred ResultSink and makes two callback calls in a fixed order: the balance lookup by id,
 * then the deposit lookup by the ticket id that the first call returns. suspendCoroutine turns
 * each callback into a suspending call. The ticket and deposit are then turned into passenger
 * price details, at most one period, a summed tariff, a price and display lines, and the flow
 * emits a Success. A cancellation is rethrown; any other failure is emitted as an error result.
 * All of this work runs on computeContext.
 */
package talnolor

import de.rendavia.mobility.xixo.model.belteria.R
import java.math.BigDecimal
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * timeZone is used only to show departure and arrival times in buildTicketInfo.
 */
class AccountingUseCase(
    private val controller: Deferred<ResultSink>,
    private val computeContext: ComputeContext,
    private val timeZone: ZoneId
) : UseCase<Accounting, Long> {

    override fun asFlow(id: Long): Flow<AgreementsResult<Accounting>> = flow {
        // Every collection sees loading before the outcome; a cancellation is the only case where
        // no second value follows.
        emit(AgreementsResult.loading)

        val accountingResult: AgreementsResult<Accounting> = try {
            val resultSink = controller.await()

            // The callback resumes with the details or with the error; a resumed error is thrown
            // here and reaches the Throwable catch below.
            val ticket = suspendCoroutine<CiBoTicketDetails> {
                resultSink.getBalance(id) { result ->
                    result.onError(it::resumeWithException)
                    result.onSuccess(it::resume)
                }
            }

            // This call needs ticket.ticketId, so it must wait until the balance call has
            // finished.
            val deposit = suspendCoroutine<Deposit> {
                resultSink.getDeposit(ticket.ticketId) { result ->
                    result.onError(it::resumeWithException)
                    result.onSuccess(it::resume)
                }
            }

            val passengerCounts = buildPassengerCounts(ticket.trips)
            val periods = buildPeriods(deposit)
            // Adds journeyTariff over every trip and stores it as distance; trips with tariffs 3
            // and 4 give 7.
            val validityDurationInMinutes = ticket.trips.sumOf(CiBoTicketDetails.Trip::journeyTariff)
            val cost = Price(BigDecimal.valueOf(deposit.cost))
            val ticketInfo = buildTicketInfo(ticket)
            val accounting = Accounting(
                id = id,
                price = cost,
                trips = periods,
                distance = validityDurationInMinutes,
                priceDetails = passengerCounts,
                ticketInfo = ticketInfo
            )

            AgreementsResult.Success(accounting)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Parse failures and an empty trip list in the builders below also end up here.
            AgreementsResult.error(null, e)
        }

        emit(accountingResult)
    }.flowOn(computeContext)

    /**
     * Uses a localized format with a medium date and a short time. A departure or arrival that is
     * not a valid ISO offset date-time throws, and asFlow turns this into an error result.
     */
    private fun buildTicketInfo(details: CiBoTicketDetails): TicketInfo {
        val dateTimeFormatter =
            DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)

        // atZoneSameInstant keeps the instant and shifts only the wall-clock time into timeZone.
        val start = dateTimeFormatter.format(
            OffsetDateTime.parse(details.departure).atZoneSameInstant(timeZone)
        )
        val end = dateTimeFormatter.format(
            OffsetDateTime.parse(details.arrival).atZoneSameInstant(timeZone)
        )

        return TicketInfo(
            subTitle = PlainText("$start\n$end"),
            lines = listOf(
                TicketLine(
                    ResourceText(R.string.eos_mob_belteria__accounting_ticketinfo_start),
                    JoinedText(listOf(PlainText(details.origin), PlainText(start)), PlainText("\n"))
                ),
                TicketLine(
                    ResourceText(R.string.eos_mob_belteria__accounting_ticketinfo_dest),
                    JoinedText(listOf(PlainText(details.destination), PlainText(end)), PlainText("\n"))
                ),
                TicketLine(
                    ResourceText(R.string.eos_mob_belteria__accounting_ticketinfo_class),
                    PlainText("${details.trips.first().travelClass}")
                ),
                TicketLine(
                    ResourceText(R.string.eos_mob_belteria__accounting_ticketinfo_tarif),
                    PlainText("eezy.AVV")
                ),
                TicketLine(
                    ResourceText(R.string.eos_mob_belteria__accounting_ticketinfo_journeyid),
                    PlainText("${details.ticketId}")
                ),
            )
        )
    }

    /**
     * The count for each category is its largest size in any single trip, and its price is the sum
     * of percent over all trips. Two trips with 2 and 1 adults at percent 50 each give count 2 and
     * price 150.
     */
    private fun buildPassengerCounts(trips: List<CiBoTicketDetails.Trip>): List<PriceDetail> {
        // Needed because maxOf throws on an empty list.
        if (trips.isEmpty()) return emptyList()

        val passengerCounts = mutableListOf<PriceDetail>()

        val adultCount = trips.maxOf { it.adults.size }
        // A category with no members in any trip is left out, so the result holds zero to three
        // entries, always in the order adult, child, bike, with fixed ids 1, 2 and 3.
        if (adultCount > 0) {
            val percent = Price(BigDecimal.valueOf(trips.sumOf { it.adults.sumOf { adult -> adult.percent } }))
            passengerCounts.add(
                PriceDetail(
                    id = 1L,
                    type = PriceType.ADULT,
                    count = adultCount,
                    price = percent,
                )
            )
        }

        val childrenCount = trips.maxOf { it.children.size }
        if (childrenCount > 0) {
            val percent = Price(BigDecimal.valueOf(trips.sumOf { it.children.sumOf { child -> child.percent } }))
            passengerCounts.add(
                PriceDetail(
                    id = 2L,
                    type = PriceType.CHILD,
                    count = childrenCount,
                    price = percent,
                )
            )
        }

        val bikeCount = trips.maxOf { it.bikes.size }
        if (bikeCount > 0) {
            val percent = Price(BigDecimal.valueOf(trips.sumOf { it.bikes.sumOf { bike -> bike.percent } }))
            passengerCounts.add(
                PriceDetail(
                    id = 3L,
                    type = PriceType.BIKE,
                    count = bikeCount,
                    price = percent,
                )
            )
        }

        return passengerCounts
    }

    /**
     * Returns no period when either zone is null. Both zones are checked before any time is
     * parsed, so a missing zone skips parsing entirely.
     */
    private fun buildPeriods(deposit: Deposit): List<Period> {
        val fromZone = deposit.fromZone ?: return emptyList()
        val toZone = deposit.toZone ?: return emptyList()
        // A malformed start or end time throws and becomes an error result in asFlow.
        val startDateTime = OffsetDateTime.parse(deposit.startTime)
        val endDateTime = OffsetDateTime.parse(deposit.endTime)

        return listOf(
            Period(
                from = PeriodStop(fromZone, startDateTime),
                to = PeriodStop(toZone, endDateTime)
            )
        )
    }
}
