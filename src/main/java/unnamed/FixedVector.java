package unnamed;

/**
 * 2-D vector in 4096 fixed point; angles are degrees << 12, measured from +imag towards +real.
 */
final class FixedVector {
    public long real;
    public long imag;

    /**
     * Rescales to length 4096 and returns the old length, or 0 (unchanged) when too short.
     */
    public final long normalize() {
        // Each square is divided by 4096 before adding to stay in the 4096 scale, e.g. (4096, 0)
        // gives 4096, root 4096.
        long sum = this.real * this.real / 4096L + this.imag * this.imag / 4096L;
        // Vectors of length 1/64 or less, a sum of 1 or less, are left unchanged.
        if (sum > 1L) {
            long length = MathUtil.sqrt(sum);
            this.real = (this.real << 12) / length;
            this.imag = (this.imag << 12) / length;
            return length;
        }
        return 0L;
    }

    /**
     * atan2(real, imag) in [0, 1474560), from the sine and cosine tables.
     */
    public static long angle(FixedVector v) {
        long ax = Math.abs(v.real);
        long ay = Math.abs(v.imag);
        if (ax == 0L && ay == 0L) {
            return 0L;
        }
        // tangent of the angle to the nearer axis, 0..4096 (0..45 degrees)
        long t = ax > ay ? ay * 4096L / ax : ax * 4096L / ay;
        int d = 0;
        // d stays at most 44 so that tan(d + 1) reads degree 45 at most.
        while (d < 44 && tan(d + 1) <= t) {
            d++;
        }
        // Linear between whole degrees: t halfway between tan(10) and tan(11) gives 10.5 << 12 =
        // 43008.
        long a = ((long) d << 12) + 4096L * (t - tan(d)) / (tan(d + 1) - tan(d));
        if (ax > ay) {
            // 368640 is 90 << 12, 737280 is 180 << 12 and 1474560 is 360 << 12.
            a = 368640L - a;
        }
        if (v.imag < 0L) {
            a = 737280L - a;
        }
        if (v.real < 0L) {
            a = 1474560L - a;
        }
        return a >= 1474560L ? a - 1474560L : a;
    }

    private static long tan(int deg) {
        return MathUtil.sinTable[deg] * 4096L / MathUtil.cosTable[deg];
    }
}
