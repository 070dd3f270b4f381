/*
 * Default dimension values: elevation and scale are copied from DimensionTokens when the class
 * loads, and rows and columns are one each.
 */
package talnolor;

public final class DimensionConstants {
    public static final float DEFAULT_ELEVATION;
    public static final int DEFAULT_COLUMNS = 1;
    public static final int DEFAULT_ROWS = 1;
    public static final float DEFAULT_SCALE;

    static {
        DEFAULT_ELEVATION = DimensionTokens.elevation;
        DEFAULT_SCALE = DimensionTokens.scale;
    }
}
