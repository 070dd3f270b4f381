/*
 * Turns the ticket data held by a ticket service into a display-ready Ticket2 and exposes it as a
 * flow of results. ticketFlow wraps the service's StateFlow in a private Flow whose collector maps
 * each value: null becomes a NotFound failure, and any other value goes through buildTicket.
 * buildTicket suspends to read the current activation state and the logo, so each new service
 * value rebuilds the ticket from fresh state. onStart puts Loading first, and flowOn runs the
 * upstream work on computeContext.
 */
package talnolor

import android.content.Context

import de.rendavia.mobility.xixo.model.belteria.R

import java.time.Duration
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

/**
 * [ticketFlow] emits a loading state, followed by `AgreementsResult` (wrapping a `Ticket2`) or an error,
 * i.e. there may be no ticket.
 *
 * The ticket id must be "de.rendavia.mobility.xixo.CURRENT", any other id results in
 * `AgreementsResult` failing with `Invalid`.
 *
 * If there is no ticket, the flow emits a failure with `NotFound`.
 */
internal class BelteriaGetTicketUseCase(
    private val belteriaCiBoTicketService: BelteriaCiBoTicketService,
    private val computeContext: ComputeContext,
    private val timeZone: ZoneId,
    private val context: Context,
    private val getKvpTicketLogoUseCase: GetKvpTicketLogoUseCase,
    private val crossBorderJourneyService: CrossBorderJourneyService,
) : TicketUseCase {
    private companion object {
        /**
         * Both patterns use the German locale, with a two-digit day and month, a four-digit year
         * and, for DATE_TIME_FORMAT, a 24-hour time.
         */
        val DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm", Locale.GERMANY)
        val DATE_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.GERMANY)
    }

    /**
     * A malformed validFrom, validTo or birthDate makes parse throw, and that exception ends
     * collection of the ticket flow.
     */
    private suspend fun buildTicket(data: BelteriaCiBoTicketService.TicketData, ticketId: String) = run {
        // atZoneSameInstant keeps the instant and changes only the zone. For example, 12:00+00:00
        // with a zone one hour ahead is shown as 13:00.
        val from = OffsetDateTime.parse(data.ticket.validFrom).atZoneSameInstant(timeZone)
        val to = OffsetDateTime.parse(data.ticket.validTo).atZoneSameInstant(timeZone)
        val fromFormatted = from.format(DATE_TIME_FORMAT)
        val toFormatted = to.format(DATE_TIME_FORMAT)
        // first() takes only the activation value current at build time. A later check-out shows
        // up only when the data flow emits again.
        val activationState = crossBorderJourneyService.observeActivation().first()
        // A null logo leaves secondaryIcon null.
        val logoResource = getKvpTicketLogoUseCase()
        Ticket2(
            id = ticketId,
            name = data.ticket.name,
            icon = ResourceImage(R.drawable.eos_mobility__xixo_belteria_eezy_avv),
            secondaryIcon = logoResource?.let { ResourceImage(it) },
            headline = "eezy Fahrtberechtigung",
            type = null,
            text = buildString {
                append("Gültig von $fromFormatted").append('\n')
                append("bis $toFormatted")
                append("\n\n")
                // Only counts above zero are listed, joined with the default ", ". For example, 2
                // adults and 1 bike give "Für: " followed by the adult text, ", " and the bike
                // text. If all counts are zero, the line is just "Für: ".
                append(
                    buildList {
                        with(data.options) {
                            if (numAdults > 0) {
                                // The count is passed twice: first to pick the plural form, then
                                // as the format argument.
                                val text = context.resources.getQuantityString(
                                    R.plurals.eos_mob_belteria__ticket_adults,
                                    numAdults,
                                    numAdults,
                                )
                                // Inside with(data.options) the implicit receiver is the options
                                // object, so the label makes add go to the list being built.
                                this@buildList.add(text)
                            }
                            if (numChildren > 0) {
                                this@buildList.add(
                                    context.resources.getQuantityString(
                                        R.plurals.eos_mob_belteria__ticket_children,
                                        numChildren,
                                        numChildren,
                                    )
                                )
                            }
                            if (numBikes > 0) {
                                this@buildList.add(
                                    context.resources.getQuantityString(
                                        R.plurals.eos_mob_belteria__ticket_bicycles,
                                        numBikes,
                                        numBikes,
                                    )
                                )
                            }
                        }
                    }
                        .joinToString(prefix = "Für: ")
                )
                append('\n')
                // firstClass true gives "Klasse: 1. Klasse"; false gives "Klasse: 2. Klasse".
                append("Klasse: ${if (data.options.firstClass) 1 else 2}. Klasse")
                append('\n')
                append("Start: ${data.options.stop.name}")


            },
            subtext = data.ticket.lastName?.let { lastName ->
                buildString {
                    // The subtext exists only when lastName is non-null. The birth date line is
                    // added only if birthDate is present, and it must parse with an offset.
                    append(lastName)
                    data.ticket.birthDate?.let { birthDate ->
                        val parsedBirthDate = OffsetDateTime.parse(birthDate).format(DATE_FORMAT)
                        append('\n')
                        append("Geburtsdatum: $parsedBirthDate")
                    }
                }
            },
            validityFrom = from.toInstant(),
            validityTo = to.toInstant(),
            addedToAccount = null,
            lastUpdated = from.toInstant(),
            ghostTicketFadeDuration = Duration.ofMinutes(3),
            legalText = "Fahrtberechtigung ist in allen Nahverkehrsmitteln in NRW gültig. " +
                "Persönliche Tickets sind nur gültig mit einem amtlichen Lichtbildausweis.",
            status = when (activationState) {
                is TicketState.Active if activationState.checkedOut -> TicketStatus.CheckedOut
                else -> TicketStatus.Valid
            },
            validPushProviderId = BinaryContent.Bytes(
                data.ticket.logo?.let { ByteDecoder.decode(ByteDecoder.DEFAULT, it) } ?: ByteArray(0)
            )
        )
    }

    /**
     * TicketFlow subscribes to the StateFlow on each collect. A StateFlow never completes, so
     * collection lasts until the collector is cancelled.
     */
    private class TicketFlow(
        private val flow: StateFlow<BelteriaCiBoTicketService.TicketData?>,
        private val useCase: BelteriaGetTicketUseCase,
        private val ticketId: String,
    ) : Flow<AgreementsResult<Ticket2>> {
        private class TicketFlowCollector<T>(
            private val collector: FlowCollector<AgreementsResult<Ticket2>>,
            private val useCase: BelteriaGetTicketUseCase,
            private val ticketId: String,
        ) : FlowCollector<T?> {
            /**
             * The cast holds because collect builds this collector only for the service's
             * StateFlow of TicketData?.
             */
            override suspend fun emit(value: T?) {
                if (value == null) collector.emit(AgreementsResult.failure<Ticket2>(ResultError(ResultError.Kind.NotFound)))
                else collector.emit(AgreementsResult.Success(useCase.buildTicket(value as BelteriaCiBoTicketService.TicketData, ticketId)))
            }
        }

        override suspend fun collect(collector: FlowCollector<AgreementsResult<Ticket2>>) {
            flow.collect(TicketFlowCollector(collector, useCase, ticketId))
        }
    }

    override fun ticketFlow(sourceKey: String, ticketId: String): Flow<AgreementsResult<Ticket2>> {
        // Any other source key makes require throw IllegalArgumentException. An unknown ticketId
        // instead gets a failure flow.
        require(sourceKey == "de.rendavia.mobility.xixo.TICKETS")
        // The Invalid branch emits a single failure and completes, with no Loading first.
        return when (ticketId) {
            "de.rendavia.mobility.xixo.CURRENT" -> TicketFlow(belteriaCiBoTicketService.currentTicket, this, ticketId)
                .onStart { emit(AgreementsResult.Loading) }
                .flowOn(computeContext)

            else -> flowOf(AgreementsResult.failure(ResultError(ResultError.Kind.Invalid)))
        }
    }
}
