/*
 * Immutable value for one rotary scroll step: vertical and horizontal pixel deltas, the event's
 * uptime and the device id, with value-based equality, hash and text form.
 */
package talnolor;

public final class RotaryScrollEvent {
    public final int deviceId;
    public final float horizontalScrollPixels;
    public final long uptimeMillis;
    public final float verticalScrollPixels;

    /**
     * The arguments come in the order vertical, horizontal, device, uptime, which differs from the
     * field order; mixing up the device and uptime arguments still compiles because int widens to
     * long.
     */
    public RotaryScrollEvent(float verticalScrollPixels, float horizontalScrollPixels, int deviceId, long uptimeMillis) {
        this.verticalScrollPixels = verticalScrollPixels;
        this.horizontalScrollPixels = horizontalScrollPixels;
        this.uptimeMillis = uptimeMillis;
        this.deviceId = deviceId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof RotaryScrollEvent) {
            RotaryScrollEvent rotaryScrollEvent = (RotaryScrollEvent) obj;
            // All four fields must match exactly; the floats are compared with ==.
            if (rotaryScrollEvent.verticalScrollPixels == this.verticalScrollPixels && rotaryScrollEvent.horizontalScrollPixels == this.horizontalScrollPixels && rotaryScrollEvent.uptimeMillis == this.uptimeMillis && rotaryScrollEvent.deviceId == this.deviceId) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in the order vertical, horizontal, uptime with multiplier 31 through
        // the hashing helpers, then adds deviceId, whose Integer.hashCode is the int itself.
        int a = LongHashing.combine(FloatHashing.combine(Float.hashCode(this.verticalScrollPixels) * 31, this.horizontalScrollPixels, 31), 31, this.uptimeMillis);
        return Integer.hashCode(this.deviceId) + a;
    }

    @Override
    public final String toString() {
        // Fields appear separated by commas without spaces, in the order vertical, horizontal,
        // uptime, deviceId; the id and ')' are passed to the final helper, which returns the
        // string.
        StringBuilder sb = new StringBuilder("RotaryScrollEvent(verticalScrollPixels=");
        sb.append(this.verticalScrollPixels);
        sb.append(",horizontalScrollPixels=");
        sb.append(this.horizontalScrollPixels);
        sb.append(",uptimeMillis=");
        sb.append(this.uptimeMillis);
        sb.append(",deviceId=");
        return StringBuilders.appendWithSuffix(sb, this.deviceId, ')');
    }
}
