/*
 * Draws text from a sheet image split into 16 rows of 16 equal cells, one glyph per character code
 * below 0xFF. load measures each glyph's width from its opaque pixels. getText turns a string into
 * codes the font can draw, and width sums their advances. draw shifts the start point by the
 * Graphics anchor flags, then blits each glyph from the sheet through the shared Graphics of
 * GraphicsHelper.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Glyph-sheet font: a 16x16 grid of equal cells, glyph index = Latin-1 code 0x00-0xFE.
 */
public final class BitmapFont {
    public int kerning = 0;
    public int marginTop = 0;
    public int marginBottom = 0;
    private Image sheet;
    private int cellW;
    private int cellH;
    private int[] advance = new int[256];

    public static BitmapFont load(String file, Object unused) {
        BitmapFont font = new BitmapFont();
        try {
            font.sheet = Image.createImage(file);
        } catch (IOException e) {
            throw new RuntimeException(file);
        }
        // Cell size is the sheet size over 16, so a 256x512 sheet gives 16x32 cells.
        int w = font.cellW = font.sheet.getWidth() / 16;
        int h = font.cellH = font.sheet.getHeight() / 16;
        int[] rgb = new int[w * h];
        // advance = rightmost opaque column + 1
        for (int c = 0; c < 256; c++) {
            // The cell of code c is at column c & 15, row c >> 4, so 'A' (65) sits at column 1,
            // row 4.
            font.sheet.getRGB(rgb, 0, w, (c & 15) * w, (c >> 4) * h, w, h);
            for (int i = 0; i < rgb.length; i++) {
                // i % w is the column of pixel i, and nonzero alpha marks an opaque pixel; a fully
                // transparent glyph keeps advance 0.
                if ((rgb[i] >>> 24) != 0 && i % w >= font.advance[c])
                    font.advance[c] = i % w + 1;
            }
        }
        // Space has no opaque pixels, so it gets a third of the cell width instead of 0.
        font.advance[' '] = w / 3;
        return font;
    }

    /** Maps a text unit to the glyph index; never returns 0xFF, the paragraph separator. */
    public int decodeChar(short unit) {
        int u = unit & 0xFFFF;
        // A carriage return (13) shows as a space, and units from 0xFF upward become '?'.
        if (u == 13) return ' ';
        if (u < 0xFF) return u;
        return '?';
    }

    public String getText(String s) {
        StringBuffer buffer = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
            buffer.append((char) decodeChar((short) s.charAt(i)));
        return buffer.toString();
    }

    public int width(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            int c = s.charAt(i);
            // Codes 0xFF and above add no width, which matches draw, where they are skipped.
            if (c < 0xFF) w += advance[c] + kerning;
        }
        return w;
    }

    public int getHeight() {
        return cellH + marginTop + marginBottom;
    }

    public int getCellHeight() {
        return cellH;
    }

    public void draw(String s, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) x -= width(s) / 2;
        else if ((anchor & Graphics.RIGHT) != 0) x -= width(s);
        // Vertical centring uses the full height, margins included.
        if ((anchor & Graphics.VCENTER) != 0) y -= getHeight() / 2;
        else if ((anchor & Graphics.BOTTOM) != 0) y -= getHeight();
        Graphics g = GraphicsHelper.getGraphics();
        for (int i = 0; i < s.length(); i++) {
            int c = s.charAt(i);
            if (c >= 0xFF) continue;
            // Zero-width glyphs are not blitted but still move x by the kerning.
            if (advance[c] > 0)
                g.drawRegion(sheet, (c & 15) * cellW, (c >> 4) * cellH, advance[c], cellH, 0, x, y + marginTop, Graphics.TOP | Graphics.LEFT);
            x += advance[c] + kerning;
        }
    }
}
