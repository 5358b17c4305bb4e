/*
 * A three-component vector of longs in fixed point, where normalize scales it to unit length.
 */
package unnamed;

public final class Vector3 {

    public long x;
    public long y;
    public long z = 0L;

    public Vector3() {
        super();
        this.y = x = 0L;
    }

    /**
     * Squares are divided by 4096 to stay in the 4096 = 1.0 scale, and each component is shifted
     * left 12 bits before the division by the length. When the sum is 1 or less, the components
     * are left as they are and 0 is returned.
     */
    public final long normalize() {
        long length;
        long xx;
        long yy;
        long zz;
        long sum;
        xx = (x * x) / 4096L;
        yy = (y * y) / 4096L;
        zz = (this.z * this.z) / 4096L;
        if ((sum = xx + yy + zz) > 1L) {
            length = MathUtil.sqrt(sum);
            x <<= 12;
            x /= length;
            y <<= 12;
            y /= length;
            this.z <<= 12;
            this.z /= length;
            return length;
        }
        return 0L;
    }
}
