/*
 * Applies the color space's opto-electronic transfer function to a value and bounds the result by
 * the space's min and max through Ranges.coerceIn.
 */
package talnolor;

import androidx.compose.ui.graphics.colorspace.Rgb;

public final class ScaleCurveFunction implements DoubleFunction {
    public final Rgb parameters;

    public ScaleCurveFunction(Rgb colorSpace) {
        this.parameters = colorSpace;
    }

    @Override
    public final double invoke(double d) {
        Rgb parameters = this.parameters;
        return Ranges.coerceIn(parameters.oetf.invoke(d), parameters.min, parameters.max);
    }
}
