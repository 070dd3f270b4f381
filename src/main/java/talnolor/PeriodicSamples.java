/*
 * Stores position-sorted samples of a period as parallel position and period arrays, which grow by
 * one entry per insertion.
 */
package talnolor;

import androidx.constraintlayout.core.motion.utils.MonotonicCurveFit;
import java.util.Arrays;

public final class PeriodicSamples {
    public MonotonicCurveFit mInterpolator;
    public float[] mPeriod;
    public double[] mPeriodDt;
    public double[] mPosition;
    public int count;

    // Grows the arrays by one and inserts the sample at its sorted position.
    public final void insertSample(double newPos, float newPeriod) {
        int length = this.mPeriod.length + 1;
        // Relies on mPosition being sorted in ascending order. A negative result encodes the
        // insertion point: inserting 0.7 into [0.0, 0.5, 1.0] returns -3, which gives index 2.
        int insertPos = Arrays.binarySearch(this.mPosition, newPos);
        if (insertPos < 0) {
            insertPos = (-insertPos) - 1;
        }
        this.mPosition = Arrays.copyOf(this.mPosition, length);
        this.mPeriod = Arrays.copyOf(this.mPeriod, length);
        // mPeriodDt is reallocated zero-filled rather than copied, so its old values are dropped.
        this.mPeriodDt = new double[length];
        double[] dArr3 = this.mPosition;
        System.arraycopy(dArr3, insertPos, dArr3, insertPos + 1, length - insertPos - 1);
        System.arraycopy(this.mPeriod, insertPos, this.mPeriod, insertPos + 1, length - insertPos - 1);
        this.mPosition[insertPos] = newPos;
        this.mPeriod[insertPos] = newPeriod;
    }

    @Override
    public final String toString() {
        return "pos =" + Arrays.toString(this.mPosition) + " period=" + Arrays.toString(this.mPeriod);
    }
}
