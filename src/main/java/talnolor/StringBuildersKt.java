/*
 * Starts a StringBuilder that already contains str, ready for further appends.
 */
package talnolor;

public final class StringBuildersKt {
    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }
}
