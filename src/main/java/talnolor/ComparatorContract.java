/*
 * Declares a boolean comparison of two items, plus a Constants holder with shared primary and
 * secondary comparison instances.
 */
package talnolor;

public interface ComparatorContract {
    boolean compare(ComparedItem first, ComparedItem second);

    final class Constants {
        public static final PrimaryComparison primary = new PrimaryComparison();
        public static final SecondaryComparison secondary = new SecondaryComparison();
    }
}
