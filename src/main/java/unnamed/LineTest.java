package unnamed;

final class LineTest {

    /**
     * True when (py, pz) lies in the inclusive bounding box of A-B.
     */
    static boolean inSegmentBounds(long ay, long az, long by, long bz, long py, long pz) {
        // Both edges count as inside; the order of A and B does not matter.
        return py >= Math.min(ay, by) && py <= Math.max(ay, by) && pz >= Math.min(az, bz) && pz <= Math.max(az, bz);
    }
}
