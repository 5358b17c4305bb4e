package unnamed;

/**
 * Deterministic random numbers: an LCG feeding a shuffle table; results are never negative.
 */
final class SeededRandom {
    private static int[] table = new int[32];
    private static int seed = 1;
    private static int last;

    static {
        initTable();
    }

    static void initTable() {
        for (int i = 0; i < table.length; i++) {
            table[i] = step();
        }
        last = step();
    }

    static void setSeed(int s) {
        seed = s;
        // Refilling the table makes equal seeds give equal sequences.
        initTable();
    }

    private static int step() {
        seed = seed * 1103515245 + 12345;
        // The unsigned shift clears the sign bit, so values are never negative.
        return seed >>> 1;
    }

    static int next() {
        // The previous output picks which slot to return and refill.
        int i = (last >>> 16) % table.length;
        last = table[i];
        table[i] = step();
        return last;
    }

    /**
     * A value in [0, n).
     */
    static int nextBounded(int n) {
        // n must be positive.
        return next() % n;
    }
}
