/*
 * Turns a TicketExpiredException into an error dialog. The dialog uses the expired-ticket title
 * and message string resources and keeps the throwable attached. Any other throwable yields null.
 * The mapper reports priority 400 and always answers false to canRecover.
 */
package de.rendavia.mobility.ticket.ui;

import kotlin.coroutines.Continuation;
import talnolor.DialogResult;
import talnolor.ErrorDialogMapper;
import talnolor.ResourceText;
import talnolor.TicketExpiredException;

public final class TicketExceptionHandler implements ErrorDialogMapper {

    private static final int priority = 400;

    @Override
    public final int getPriority() {
        return priority;
    }

    @Override
    public final boolean canRecover(Throwable th) {
        // Runs the interface default first, then ignores its answer.
        ErrorDialogMapper.super.canRecover(th);
        return false;
    }

    @Override
    public final Object toDialogError(Throwable th, Continuation continuation) {
        // Null tells the caller that this mapper builds no dialog for the throwable.
        if (!(th instanceof TicketExpiredException)) {
            return null;
        }

        int eos_mob_ticket__ticket_expired_title = R.string.eos_mob_ticket__ticket_expired_title;
        ResourceText titleText = new ResourceText(eos_mob_ticket__ticket_expired_title);
        int eos_mob_ticket__ticket_expired_message = R.string.eos_mob_ticket__ticket_expired_message;
        ResourceText messageText = new ResourceText(eos_mob_ticket__ticket_expired_message);
        return new DialogResult.DialogError(titleText, messageText, th);
    }
}
