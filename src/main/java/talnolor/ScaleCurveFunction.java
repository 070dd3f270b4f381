package talnolor;

public final class ScaleCurveFunction implements DoubleFunction {
    public final RgbColorSpace parameters;

    public ScaleCurveFunction(RgbColorSpace colorSpace) {
        this.parameters = colorSpace;
    }

    @Override
    public final double invoke(double d) {
        RgbColorSpace parameters = this.parameters;
        // Applies the color space's oetf, then clamps the result into the range [min, max].
        return Ranges.coerceIn(parameters.oetf.invoke(d), parameters.min, parameters.max);
    }
}
