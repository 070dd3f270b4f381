/*
 * Value holder for a ticket count; equality, hash and text all depend only on that count.
 */
package de.rendavia.mobility.ticketlist.ui;

import talnolor.StringBuilders;

public final class TicketListSummary {
    public final int ticketCount;

    public TicketListSummary(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TicketListSummary)) {
            return false;
        }
        return ticketCount == ((TicketListSummary) other).ticketCount;
    }

    @Override
    public final int hashCode() {
        // The count itself is the hash, so equal summaries hash alike; a count of 3 hashes to 3.
        return ticketCount;
    }

    @Override
    public final String toString() {
        return StringBuilders.appendWithSuffix(new StringBuilder("TicketListSummary(ticketCount="), ticketCount, ")");
    }
}
