package de.talnolor.ui.planner.screen;

/** Called with a via's name when the user asks to edit it (see ViaEditScreen). */
public interface ViaEditScreen$ViaNameCallback {
    void invoke(String name);
}
