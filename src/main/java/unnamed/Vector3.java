package unnamed;

public final class Vector3 {

    public long vx;
    public long vy;
    public long vz = 0L;

    public Vector3() {
        super();
        this.vy = vx = 0L;
    }

    /**
     * Fixed point with 4096 as 1.0; returns the length, or 0 when it is too small to divide by,
     * leaving the vector unchanged.
     */
    public final long normalize() {
        long length;
        long xx;
        long yy;
        long zz;
        long sum;
        xx = (vx * vx) / 4096L;
        yy = (vy * vy) / 4096L;
        zz = (this.vz * this.vz) / 4096L;
        if ((sum = xx + yy + zz) > 1L) {
            length = MathUtil.sqrt(xx + yy + zz);
            vx <<= 12;
            vx /= length;
            vy <<= 12;
            vy /= length;
            this.vz <<= 12;
            this.vz /= length;
            return length;
        }
        return 0L;
    }
}
