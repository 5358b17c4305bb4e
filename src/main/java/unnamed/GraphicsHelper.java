/*
 * Wraps one shared MIDP Graphics object that every drawing and clipping method here goes through,
 * so setGraphics must be given a valid context first or those calls throw NullPointerException.
 * Clip changes are copied into static fields so callers can read them back without querying
 * Graphics. Images are drawn directly or through drawRegion. scaleImage resamples a whole image
 * bilinearly in 12-bit fixed point, where 4096 means 1.0, into a new RGB image.
 */
package unnamed;

import baltorogames.system.Application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsHelper {
    private static Graphics graphics = null; // static Graphics instance
    /**
     * These hold the last rectangle passed to setClip or clipRect. After clipRect they keep the
     * requested rectangle, not its intersection with the previous clip, which is what
     * Graphics.clipRect actually applies.
     */
    private static int clipX; // static int
    private static int clipY; // static int
    private static int clipWidth; // static int
    private static int clipHeight; // static int
    
    public static void setGraphics(Graphics g) {
        graphics = g;
    }

    public static Graphics getGraphics() {
        return graphics;
    }

    public static void flushScreen() {
        Application.canvas.flushBuffer();
    }

    public static void setColor(int color) {
        graphics.setColor(color);
    }

    public static void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public static void fillBar(int color, int x, int y, int width, int height) {
        graphics.setColor(color);
        graphics.fillRect(0, y, width, height);
    }

    public static void drawLine(int color, int x1, int y1, int x2, int y2) {
        graphics.setColor(color);
        graphics.drawLine(x1, y1, x2, y2);
    }

    public static void setClip(int x, int y, int width, int height) {
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
        graphics.setClip(x, y, width, height);
    }

    public static void clipRect(int x, int y, int width, int height) {
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
        graphics.clipRect(x, y, width, height);
    }

    public static int getClipX() {
        return clipX;
    }

    public static int getClipY() {
        return clipY;
    }

    public static int getClipWidth() {
        return clipWidth;
    }

    public static int getClipHeight() {
        return clipHeight;
    }

    /** Draw sprite centered. */
    public static void drawSpriteCentered(Sprite sprite, int x, int y) {
        // Subtracting half the image size moves the top-left corner so the image centre lands on
        // (x, y); MIDP treats anchor 0 as top-left. Example: a 40x20 image at (100, 50) is drawn
        // from (80, 40).
        graphics.drawImage(sprite.image, x - sprite.image.getWidth() / 2, y - sprite.image.getHeight() / 2, 0);
    }

    public static void drawSpriteRegion(Sprite sprite, int srcX, int srcY, int srcW, int srcH, int outX, int outY, int anchor) {
        graphics.drawRegion(sprite.image, 0, srcY, srcW, srcH - srcY, 0, outX, outY, 20);
    }

    public static void drawSprite(Sprite sprite, int x, int y, int anchor) {
        // The anchor is passed through unchanged, so callers use MIDP anchor bits such as 20 for
        // TOP|LEFT or 6 for VCENTER|LEFT.
        graphics.drawImage(sprite.image, x, y, anchor);
    }

    /** Always top-left aligned. */
    public static void drawImage(Image image, int x, int y, int anchor) {
        graphics.drawImage(image, x, y, 20); // always do anchor 20
    }

    public static void drawImageRegion(Image image, int srcX, int srcY, int outWidth, int outHeight, int transform, int outX, int outY, int anchor) {
        // Always draws from the source origin; srcX and srcY are not used.
        graphics.drawRegion(image, 0, 0, outWidth, outHeight, transform, outX, outY, 20);
    }

    public static Image scaleImage(Image image, int outWidth, int outHeight) {
        // Always requests the bilinear path. It returns the same Image when the size already
        // matches, and null if the pixels cannot be read.
        return resampleImage(image, outWidth, outHeight, true);
    }

    private static Image resampleImage(Image image, int outWidth, int outHeight, boolean bilinear) {
        int[] src = new int[image.getWidth() * image.getHeight()];
        int[] dst = new int[outWidth * outHeight];
        int srcWidth;

        // An unchanged size skips all work and hands back the caller's own image object.
        if (image.getWidth() == outWidth && image.getHeight() == outHeight)
            return image;

        try {
            srcWidth = image.getWidth();
            image.getRGB(src, 0, srcWidth, 0, 0, srcWidth, image.getHeight());
        } catch (Exception ex) {
            // A getRGB failure yields null, so callers of scaleImage must handle a missing image.
            return null;
        }

        int srcHeight = image.getHeight();
        int dstWidth = outWidth;
        int dstHeight = outHeight;

        // The step is the source distance per destination pixel in 1/4096 units. Example: scaling
        // 100 source pixels to 50 destination pixels gives 8192, two source pixels per step.
        long stepX = 4096 * srcWidth / dstWidth;
        long stepY = 4096 * srcHeight / dstHeight;

        for (int x = 0; x < dstWidth; x++) {
            for (int y = 0; y < dstHeight; y++) {
                long srcX = x * stepX;
                long srcY = y * stepY;

                // Dropping the fraction and shifting back gives the integer source pixel, still in
                // fixed point. dx and dy then hold the 0..4095 fraction used as the blend weight.
                long x0 = srcX / 4096L << 12;
                long y0 = srcY / 4096L << 12;

                long dx = srcX - x0;
                long dy = srcY - y0;

                long invDx = 4096L - dx;
                long invDy = 4096L - dy;

                // At the last column or row the neighbour would fall outside the image, so the
                // same pixel is reused. Example: width 10 and x0 = 9*4096 gives 40960, which is
                // clamped back to x0.
                long x1 = x0 + 4096L;
                if (x1 >= 4096 * srcWidth)
                    x1 = x0;
                else
                    x1 = x0 + 4096L;

                long y1 = y0 + 4096L;
                if (y1 >= 4096 * srcHeight)
                    y1 = y0;
                else
                    y1 = y0 + 4096L;

                // y0 * srcWidth / 4096 is row times width, so dividing the combined fixed-point
                // sum gives the flat array index of the pixel.
                long b00 = src[(int) ((x0 + y0 * srcWidth) / 4096L)] & 0xFF;
                long g00 = src[(int) ((x0 + y0 * srcWidth) / 4096L)] >> 8 & 0xFF;
                long r00 = src[(int) ((x0 + y0 * srcWidth) / 4096L)] >> 16 & 0xFF;
                // Only the top-left sample supplies alpha, and it is added unblended at the end.
                long a00 = src[(int) ((x0 + y0 * srcWidth) / 4096L)] >> 24;

                long b10 = src[(int) (x1 + y0 * srcWidth) / 4096] & 0xFF;
                long g10 = src[(int) (x1 + y0 * srcWidth) / 4096] >> 8 & 0xFF;
                long r10 = src[(int) (x1 + y0 * srcWidth) / 4096] >> 16 & 0xFF;

                long b11 = src[(int) (x1 + y1 * srcWidth) / 4096] & 0xFF;
                long g11 = src[(int) (x1 + y1 * srcWidth) / 4096] >> 8 & 0xFF;
                long r11 = src[(int) (x1 + y1 * srcWidth) / 4096] >> 16 & 0xFF;

                long b01 = src[(int) (x0 + y1 * srcWidth) / 4096] & 0xFF;
                long g01 = src[(int) (x0 + y1 * srcWidth) / 4096] >> 8 & 0xFF;
                long r01 = src[(int) (x0 + y1 * srcWidth) / 4096] >> 16 & 0xFF;

                // Each pair of rows is blended horizontally with one division by 4096, then the
                // two results are weighted by the vertical fractions. The second 4096 scale is
                // removed when the channel is packed.
                long bInterp = (b00 * invDx + b10 * dx) / 4096L * invDy + (b01 * invDx + b11 * dx) / 4096L * dy;
                long gInterp = (g00 * invDx + g10 * dx) / 4096L * invDy + (g01 * invDx + g11 * dx) / 4096L * dy;
                long rInterp = (r00 * invDx + r10 * dx) / 4096L * invDy + (r01 * invDx + r11 * dx) / 4096L * dy;

                int idx = x + y * dstWidth;

                dst[idx] = (int) (bInterp / 4096L)
                         + ((int) (gInterp / 4096L) << 8)
                         + ((int) (rInterp / 4096L) << 16);

                dst[idx] += (int) a00 << 24;
            }
        }

        return Image.createRGBImage(dst, outWidth, outHeight, true);
    }
}
