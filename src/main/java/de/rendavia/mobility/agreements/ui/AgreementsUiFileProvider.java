/*
 * Declares a BaseFileProvider subclass whose static authority index is always zero.
 */
package de.rendavia.mobility.agreements.ui;

import talnolor.BaseFileProvider;

public final class AgreementsUiFileProvider extends BaseFileProvider {
    public static final int authorityIndex;

    static {
        authorityIndex = 0;
    }
}
