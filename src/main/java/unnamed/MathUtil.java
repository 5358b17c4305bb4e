/*
 * Fixed-point maths with 4096 as 1.0: sine and cosine tables for whole degrees, filled once when
 * the class loads, a square root of scaled values, and an acos built from an integer root and
 * FixedVector.angle.
 */
package unnamed;

/**
 * Fixed-point helpers (4096 = 1.0) and sine/cosine tables by whole degree.
 */
final class MathUtil {
    public static long[] sinTable = new long[360];
    public static long[] cosTable = new long[360];

    static {
        init();
    }

    static void init() {
        for (int i = 0; i < 360; i++) {
            double r = Math.toRadians(i);
            // Adding 0.5 before floor rounds to the nearest integer, so sin 30 degrees gives 2048.
            sinTable[i] = (long) Math.floor(Math.sin(r) * 4096.0 + 0.5);
            cosTable[i] = (long) Math.floor(Math.cos(r) * 4096.0 + 0.5);
        }
    }

    /**
     * Root of a 4096-scaled value, 4096-scaled.
     */
    static long sqrt(long v) {
        if (v <= 0L) {
            return 0L;
        }
        // Shifting by 12 before the integer root keeps the 4096 scale: 16384 (4.0) becomes
        // isqrt(67108864) = 8192 (2.0).
        return isqrt(v << 12);
    }

    private static long isqrt(long n) {
        long r = 0L;
        // The bit-by-bit integer root starts at the largest power of four not above n and returns
        // floor(sqrt(n)).
        long bit = 1L << 62;
        while (bit > n) {
            bit >>= 2;
        }
        while (bit != 0L) {
            if (n >= r + bit) {
                n -= r + bit;
                r = (r >> 1) + bit;
            } else {
                r >>= 1;
            }
            bit >>= 2;
        }
        return r;
    }

    static long abs(long v) {
        return v < 0L ? -v : v;
    }

    /**
     * Angle of a 4096-scaled cosine, degrees << 12 in [0, 180].
     */
    static long acos(long c) {
        if (c > 4096L) {
            c = 4096L;
        } else if (c < -4096L) {
            c = -4096L;
        }
        FixedVector v = new FixedVector();
        // 16777216 is 4096 squared, so real is the sine for cosine c at the same scale; c = 0
        // gives (4096, 0), which angle reads as 368640, i.e. 90 << 12.
        v.real = isqrt(16777216L - c * c);
        v.imag = c;
        return FixedVector.angle(v);
    }
}
