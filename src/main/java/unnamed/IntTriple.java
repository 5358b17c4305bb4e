/*
 * Holds three public ints. The long constructor sets them to 0, 1 and 2; the empty one leaves all
 * three at zero.
 */
package unnamed;

public class IntTriple
{
    public int gearRatio;
    public int suspension;
    public int brakeBias;

    public IntTriple(final long firstTime, final long secondTime, final int first, final int second, final int third, final int fourth, final int fifth) {
        this.gearRatio = 0;
        this.suspension = 1;
        this.brakeBias = 2;
    }

    public IntTriple() {
    }
}
