/*
 * Computes a damped spring's position and velocity after an elapsed time, starting from the last
 * displacement and velocity. It uses the closed-form solution for overdamped, critically damped or
 * underdamped motion, chosen by dampingRatio. Coefficients are computed on the first update and
 * cached until initialized is cleared, which setStiffness does.
 */
package talnolor;

public final class SpringAnimation {
    /**
     * Sentinel meaning no final position has been set; updatePosition throws until one is.
     */
    private static final double UNSET = Double.MAX_VALUE;
    public double dampedFreq;
    public double finalPosition;
    public double gammaMinus;
    public double gammaPlus;
    public boolean initialized;
    public double startValue;
    public double startVelocity;
    public double dampingRatio = 0.5d;
    /**
     * Square root of stiffness, the natural angular frequency; the default stiffness of 1500 gives
     * about 38.73.
     */
    public double stiffnessSqrt = Math.sqrt(1500.0d);
    public final PhysicsAnimation.State valueHolder = new PhysicsAnimation.State();

    public SpringAnimation() {
        this.finalPosition = UNSET;
    }

    public SpringAnimation(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    public final void setStiffness(float stiffness) {
        if (stiffness <= 0.0f) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        this.stiffnessSqrt = Math.sqrt(stiffness);
        this.initialized = false;
    }

    public final PhysicsAnimation.State updatePosition(double lastDisplacement, double lastVelocity, long timeElapsed) {
        if (!this.initialized) {
            double d = this.finalPosition;
            if (d != UNSET) {
                double d2 = this.dampingRatio;
                // Overdamped roots: with stiffness 1500 and ratio 2, gammaPlus ≈ 38.73·(−2+1.732)
                // ≈ −10.38 and gammaMinus ≈ −144.54.
                if (d2 > 1.0d) {
                    double d3 = this.stiffnessSqrt;
                    this.gammaPlus = ((-d2) * d3) + (Math.sqrt((d2 * d2) - 1.0d) * d3);
                    double d4 = -this.dampingRatio;
                    double d5 = this.stiffnessSqrt;
                    this.gammaMinus = (d4 * d5) - (Math.sqrt((d4 * d4) - 1.0d) * d5);
                } else if (d2 >= 0.0d && d2 < 1.0d) {
                    // With the defaults, dampedFreq is 38.73·sqrt(0.75) ≈ 33.54. A ratio of
                    // exactly 1 needs neither this value nor the gammas.
                    this.dampedFreq = this.stiffnessSqrt * Math.sqrt(1.0d - (d2 * d2));
                }
                this.initialized = true;
            } else {
                throw new IllegalStateException("Error: Final position of the spring must be set before the animation starts");
            }
        }
        // timeElapsed is in milliseconds, so dividing converts it to seconds; for example, 16 ms
        // becomes 0.016.
        double d6 = timeElapsed / 1000.0d;
        double d7 = lastDisplacement - this.finalPosition;
        double d8 = this.dampingRatio;
        double d;
        double d9 = 0.0d;
        if (d8 > 1.0d) {
            double d10 = this.gammaMinus;
            // Splits the displacement into two exponential terms whose sum matches the current
            // displacement and velocity at time zero.
            double d11 = ((d10 * d7) - lastVelocity) / (d10 - this.gammaPlus);
            double d12 = d7 - d11;
            double pow = (Math.pow(2.718281828459045d, this.gammaMinus * d6) * d12) + (Math.pow(2.718281828459045d, this.gammaPlus * d6) * d11);
            double pow2 = Math.pow(2.718281828459045d, this.gammaMinus * d6) * (d12 * this.gammaMinus);
            double d13 = this.gammaPlus;
            d = pow2 + (Math.pow(2.718281828459045d, d6 * d13) * (d11 * d13));
            d9 = pow;
        } else if (d8 == 1.0d) {
            double d14 = this.stiffnessSqrt;
            // Critical damping: displacement is (x0 + (ω·x0 + v0)·t)·e^(−ωt), and the velocity
            // line is its derivative.
            double d15 = (d14 * d7) + lastVelocity;
            double d16 = (d15 * d6) + d7;
            d9 = Math.pow(2.718281828459045d, (-d14) * d6) * d16;
            d = (Math.pow(2.718281828459045d, (-this.stiffnessSqrt) * d6) * d16 * (-this.stiffnessSqrt)) + (Math.pow(2.718281828459045d, (-this.stiffnessSqrt) * d6) * d15);
        } else {
            double d17 = 1.0d / this.dampedFreq;
            double d18 = this.stiffnessSqrt;
            // d19 is the sine amplitude (ζω·x0 + v0)/ωd, which makes the oscillation start at the
            // current displacement and velocity.
            double d19 = ((d8 * d18 * d7) + lastVelocity) * d17;
            double pow3 = Math.pow(2.718281828459045d, ((-d8) * d18) * d6);
            double cos = Math.cos(this.dampedFreq * d6) * d7;
            double d20 = this.dampedFreq;
            double sin = (Math.sin(d20 * d6) * d19) + cos;
            double d21 = this.stiffnessSqrt;
            double d22 = this.dampingRatio;
            double pow4 = Math.pow(2.718281828459045d, (-d22) * d21 * d6);
            double d23 = -this.dampedFreq;
            double sin2 = pow4 * ((Math.sin(d20 * d6) * (d23 * d7)) + (Math.cos(this.dampedFreq * d6) * (d19 * d20)));
            double d24 = this.stiffnessSqrt;
            d = sin2 + (((-d24) * (sin * pow3)) * d22);
            d9 = sin * pow3;
        }
        // Results are cast to float and stored in the same holder on every call, so the next
        // update overwrites a returned state.
        this.valueHolder.value = (float) (this.finalPosition + d9);
        this.valueHolder.velocity = (float) d;
        return this.valueHolder;
    }
}
