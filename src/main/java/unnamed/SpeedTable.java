package unnamed;

/**
 * Perspective table: eye at height horizonRow and focalDistance before the screen; a ground point
 * at depth d (units << 12) lands on row horizonRow * d / (focalDistance + d), scaled by focalDistance / (focalDistance + d).
 */
final class SpeedTable {
    int screenWidth;
    int screenHeight;
    int horizonRow;
    int focalDistance;
    int tableSize;
    long scaleFactor;
    long[] gainValues;
    int[] levels;
    // ray length and view walk limit: 900 units, the raycast cutoff
    long viewDistance = 3686400L;
    private long[] thresholds;
    private MemoryBlock viewNode = null;

    /**
     * Depth at which each row starts.
     */
    final void buildThresholds() {
        this.thresholds = new long[this.tableSize];
        for (int i = 0; i < this.tableSize; i++) {
            // Row i must stay below horizonRow; with focal 200 and horizon 100, row 50 starts at
            // 200 units (819200).
            this.thresholds[i] = 4096L * this.focalDistance * i / (this.horizonRow - i);
        }
    }

    /**
     * Scale of each row, 4096 at the bottom.
     */
    final void buildValues() {
        this.gainValues = new long[this.tableSize];
        for (int i = 0; i < this.tableSize; i++) {
            // Falls linearly to 0 at the horizon; row 50 of 100 gets 2048.
            this.gainValues[i] = 4096L * (this.horizonRow - i) / this.horizonRow;
        }
    }

    final void setViewNode(MemoryBlock node) {
        this.viewNode = node;
    }

    final MemoryBlock getViewNode() {
        return this.viewNode;
    }

    /**
     * Row of a depth, clamped to the table.
     */
    final int findIndex(long depth) {
        int lo = 0;
        int hi = this.tableSize - 1;
        // Finds the last row whose threshold is at most depth; nearer than row 0 gives 0, beyond
        // the last gives the last.
        while (lo < hi) {
            // Rounding mid up makes lo = mid always progress.
            int mid = (lo + hi + 1) / 2;
            if (this.thresholds[mid] <= depth) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    final long scaleWithUnit(long x, long depth) {
        // At depth 4096 * focalDistance, that is focalDistance units, x is halved.
        return x * 4096L * this.focalDistance / (4096L * this.focalDistance + depth);
    }

    final long scaleAtDistance(long dist) {
        // The same factor alone, 4096 at distance 0.
        return 4096L * 4096L * this.focalDistance / (4096L * this.focalDistance + dist);
    }
}
