package unnamed;

/**
 * The constructor ignores all of its arguments and always sets the fields to 0, 1 and 2.
 */
public class IntTriple
{
    public int x;
    public int y;
    public int z;

    public IntTriple(final long firstTime, final long secondTime, final int first, final int second, final int third, final int fourth, final int fifth) {
        final int[] defaults = { -1, -1, -1, -1 };
        this.x = 0;
        this.y = 1;
        this.z = 2;
    }

    public IntTriple() {
    }
}
