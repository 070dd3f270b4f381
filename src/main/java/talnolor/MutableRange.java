/*
 * Two mutable int bounds whose toString reads, for example, MutableRange(start=2, end=5).
 */
package talnolor;

public final class MutableRange {
    public int start;
    public int end;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MutableRange(start=");
        sb.append(start);
        sb.append(", end=");
        return sb.append(end).append(')').toString();
    }
}
