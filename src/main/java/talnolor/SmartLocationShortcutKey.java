/*
 * Supplies a shortcut key for a smart location, which ShortcutType derives again on each getKey
 * call.
 */
package talnolor;

import de.talnolor.data.history.SmartLocation;
import de.talnolor.shortcuts.ShortcutType;

public final class SmartLocationShortcutKey implements KeyProvider {

    public final SmartLocation location;

    public SmartLocationShortcutKey(SmartLocation location) {
        this.location = location;
    }

    @Override
    public final String getKey() {
        return ShortcutType.keyOf(location);
    }

}
