/*
 * Draws one string at the row top, aligned within its column by the anchor.
 */
package unnamed;

/**
 * Text cell; the anchor's horizontal part places it in the column.
 */
public final class TextLine implements Renderable {
    private String text;

    public TextLine(String text) {
        this.text = text;
    }

    public final boolean isActive() {
        return true;
    }

    public final void paint(int x, int rowTop, int colWidth, int anchor) {
        int h = 4;
        // Bit 1 centres and bit 8 right-aligns, shifting x to the column's middle or right edge;
        // otherwise the text is left-aligned, and it is always top-anchored (16).
        if ((anchor & 1) != 0) {
            h = 1;
            x += colWidth / 2;
        } else if ((anchor & 8) != 0) {
            h = 8;
            x += colWidth;
        }
        TextUtil.drawText(this.text, x, rowTop, h | 16, 0);
    }
}
