/*
 * Turns a source image into per-level sets of one-pixel-high RGB images, one per source row, each
 * stretched to a level width and blended towards the far colour. drawFrame then draws one of these
 * centred for a road row. loadPixels must run before buildFrames, which consumes the pixel buffer
 * and then drops it. drawFrame works only after buildFrames.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds per-scale-level rows of one-pixel-high images built from a source sprite, each level
 * blended towards the far road colour.
 */
public final class TintedFrameSet {
    private ImageFrames[] frames;

    public int mode;
    public int nearRed;
    public int nearGreen;
    public int nearBlue;
    public int farRed;
    public int farGreen;
    public int themeIndex = -1;

    private int[] pixels;
    private int frameSize;

    private int sourceWidth = 256;
    private int sourceHeight = 2;

    public int farBlue = 0;
    public int gradientHeight = 0;

    public int gradientRows;

    /**
     * Build one set of one-pixel-high frame images per scale level; higher levels
     * are blended further towards the tint colour.
     */
    public final void buildFrames(int frameWidth, long[] scales, int scaleLevels) {
        frameSize = frameWidth;
        frames = new ImageFrames[scaleLevels];

        for (int i = 0; i < scaleLevels; i++) {
            // scales are 12-bit fixed point, with 4096 meaning the full frameWidth. A result of 0
            // makes the step division below throw ArithmeticException.
            int scaledWidth = (int) (frameWidth * scales[i]) / 4096;
            frames[i] = new ImageFrames();
            ImageFrames level = frames[i];
            level.width = scaledWidth;
            int[] row = new int[level.width];
            level.images = new Image[sourceHeight];
            long levelFraction = 4096L * i / scaleLevels;
            // The blend grows with the square of the level fraction. With 4 levels, level 2 gives
            // 2048 squared over 4096 = 1024, a quarter of the far colour, while level 0 keeps the
            // source colour.
            long blend = levelFraction * levelFraction / 4096L;
            long step = (sourceWidth << 12) / level.width;

            for (int r = 0; r < sourceHeight; r++) {
                for (int x = 0; x < level.width; x++) {
                    // Nearest-neighbour sampling: step maps each output x back to a source column,
                    // clamped to the last column.
                    row[x] = (int) (x * step) / 4096;
                    if (row[x] >= sourceWidth) {
                        row[x] = sourceWidth - 1;
                    }
                    row[x] = pixels[r * sourceWidth + row[x]];
                    int red = row[x] >> 16 & 0xff;
                    int green = row[x] >> 8 & 0xff;
                    int blue = row[x] & 0xff;
                    row[x] = (int) ((blend * this.farRed + (4096L - blend) * red) / 4096L) << 16
                            | (int) ((blend * this.farGreen + (4096L - blend) * green) / 4096L) << 8
                            | (int) ((blend * this.farBlue + (4096L - blend) * blue) / 4096L);
                }
                // Alpha is discarded. createRGBImage builds a new image from the row, so refilling
                // the array for the next row leaves earlier images unchanged.
                level.images[r] = Image.createRGBImage(row, level.width, 1, false);
            }
        }

        // Releasing the pixels means another buildFrames needs a fresh loadPixels first.
        pixels = null;
    }

    /**
     * Read sprite pixels from the source image.
     */
    public final void loadPixels(Image image) {
        int imageWidth = image.getWidth();
        int height = image.getHeight();
        pixels = new int[imageWidth * height];
        image.getRGB(pixels, 0, imageWidth, 0, 0, imageWidth, height);
        sourceWidth = imageWidth;
        sourceHeight = height;
    }

    /**
     * Draw one road row, centred by the scale at its depth.
     */
    final void drawFrame(int frameLevel, long depth, int drawX, int drawY, long rowPosition) {
        // The fraction part of rowPosition picks the texture row, which is wrapped by sourceHeight
        // below. Example: width 256 and rowPosition 6144 give 128, and 128 % 2 selects row 0.
        int textureRow = (int) (sourceWidth * (rowPosition % 4096L) / 4096L);
        long scale = Race.engine.speedTable.scaleAtDistance(depth);
        int scaledWidth = (int) (scale * frameSize / 4096L);
        Image frame = frames[frameLevel].images[textureRow % sourceHeight];
        GraphicsHelper.drawImage(frame, drawX - scaledWidth / 2, drawY, 20);
    }
}
