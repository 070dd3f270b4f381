/*
 * Mutable holder of settings values whose fields are all publicly assignable and start at their
 * defaults.
 */
package talnolor;

import android.content.Context;

public final class SettingsHolder {
    public String name;
    public Context context;
    public SettingsConfig config;
    public boolean enabled;
    public int version;
}
