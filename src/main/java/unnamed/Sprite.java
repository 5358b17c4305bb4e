package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An image cached by ObjectCache; scenery and riders also keep pre-scaled frames.
 */
public class Sprite {
    /**
     * Shared by all loads; loaders set it before loading frames.
     */
    public static int frameCount = 4;
    public static int riderFrameCount = 4;
    public static int sceneryFrameCount = 4;
    private static int offsetX;
    private static int offsetY;

    public String name;
    public Image image;
    public int width;
    public int height;
    public int tag;
    public Image[] frames;

    public static void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    /**
     * With count > 0 one frame per entry of widths is scaled, the height following the aspect ratio.
     */
    public int load(String path, int flags, int count, int[] widths) throws IOException {
        // A missing image throws IOException to the caller.
        image = Image.createImage(path);
        width = image.getWidth();
        height = image.getHeight();
        if (count > 0 && widths != null) {
            frames = new Image[widths.length];
            for (int i = 0; i < widths.length; i++) {
                int w = Math.max(1, widths[i]);
                // Height keeps the aspect ratio: a 100x70 image at width 16 gives 11, never under
                // 1.
                frames[i] = GraphicsHelper.scaleImage(image, w, Math.max(1, w * height / width));
            }
        }
        return 1;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
