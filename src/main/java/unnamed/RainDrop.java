package unnamed;

/**
 * One rain splash: x in pixels, y in 4096 fixed point.
 */
final class RainDrop {
    int x;
    /**
     * 4096 per pixel, so y >> 12 is the pixel row.
     */
    long y;
    int state;
    long age;

    RainDrop() {
    }
}
