/*
 * Declares a BaseFileProvider subclass with a static authority index always set to zero.
 */
package de.rendavia.mobility.ticketlist.ui;

import talnolor.BaseFileProvider;

public final class TicketlistUiFileProvider extends BaseFileProvider {
    public static final int authorityIndex;

    static {
        authorityIndex = 0;
    }
}
