/*
 * Appends an Integer and then a String to the builder and returns the builder's whole text,
 * including anything it held before.
 */
package talnolor;

public final class StringBuilderHelper {

    public static String appendAll(StringBuilder sb, Integer leading, String trailing) {
        sb.append(leading);
        sb.append(trailing);
        return sb.toString();
    }
}
