package unnamed;

/**
 * 2-D rotation in 4096 fixed point: out = (c*x - s*y, s*x + c*y).
 */
final class RotationMatrix {
    private long c = 4096L;
    private long s = 0L;

    /**
     * Ground rotation that maps direction d to (0, +depth).
     */
    static void fromDirection(FixedVector d, RotationMatrix out) {
        // A unit d = (r, i) maps to (0, 4096): c*r - s*i is 0 with c = i and s = r.
        out.c = d.imag;
        out.s = d.real;
    }

    /**
     * Pitch rotation of (y, z) by an angle in degrees << 12: y' = y cos + z sin.
     */
    final void setAngle(long angle) {
        // 1474560 is 360 << 12; negative angles wrap into [0, 360).
        long a = angle % 1474560L;
        if (a < 0L) {
            a += 1474560L;
        }
        int i = (int) (a >> 12);
        // Linear between whole degrees; 359 interpolates toward 0.
        int j = i == 359 ? 0 : i + 1;
        long f = a & 4095L;
        this.c = MathUtil.cosTable[i] + (MathUtil.cosTable[j] - MathUtil.cosTable[i]) * f / 4096L;
        this.s = -(MathUtil.sinTable[i] + (MathUtil.sinTable[j] - MathUtil.sinTable[i]) * f / 4096L);
    }

    final void transform(FixedVector in, FixedVector out) {
        out.real = (this.c * in.real - this.s * in.imag) / 4096L;
        out.imag = (this.s * in.real + this.c * in.imag) / 4096L;
    }
}
