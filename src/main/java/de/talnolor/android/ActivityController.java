package de.talnolor.android;

import talnolor.Activity2;

/**
 * Works for one host activity of the app, which it keeps as context.
 */
public class ActivityController {
    public final Activity2 hostActivity;

    public ActivityController(Activity2 hostActivity) {
        this.hostActivity = hostActivity;
    }
}
