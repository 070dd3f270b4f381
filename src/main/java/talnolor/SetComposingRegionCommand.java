/*
 * Editing command that clears any existing composing region on a buffer and then sets a new one
 * from its two offsets, swapping them if they are reversed and skipping an empty range; equality
 * and hashing are by start and end.
 */
package talnolor;

public final class SetComposingRegionCommand implements rl4 {
    public final int end;
    public final int start;

    public SetComposingRegionCommand(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public final void a(jm4 buffer) {
        // Clears any existing composition before setting the new region.
        if (buffer.d != -1) {
            buffer.d = -1;
            buffer.e = -1;
        }
        int clampedStart = szd.g(this.start, 0, buffer.a.a());
        int clampedEnd = szd.g(this.end, 0, buffer.a.a());
        // Equal offsets give an empty region, so none is set, but any earlier composition has
        // already been cleared above.
        if (clampedStart == clampedEnd) {
            return;
        }
        // Reversed offsets are swapped, so a start greater than end still sets an ordered region.
        if (clampedStart < clampedEnd) {
            buffer.e(clampedStart, clampedEnd);
        } else {
            buffer.e(clampedEnd, clampedStart);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetComposingRegionCommand)) {
            return false;
        }
        if (this.start != ((SetComposingRegionCommand)other).start) {
            return false;
        }
        return this.end == ((SetComposingRegionCommand)other).end;
    }

    @Override
    public final int hashCode() {
        // Example: start 2, end 5 hashes to 2*31 + 5 = 67.
        return this.start * 31 + this.end;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SetComposingRegionCommand(start=");
        sb.append(this.start);
        sb.append(", end=");
        sb.append(this.end);
        sb.append(')');
        return sb.toString();
    }
}
