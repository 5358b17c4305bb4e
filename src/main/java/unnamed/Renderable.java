package unnamed;

/**
 * A table cell of ScrollMenuScreen.
 */
public interface Renderable {
    boolean isActive();

    /**
     * Draws within a column colWidth wide starting at x; anchor bits choose the alignment.
     */
    void paint(int x, int rowTop, int colWidth, int anchor);
}
