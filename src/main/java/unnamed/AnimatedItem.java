package unnamed;

public final class AnimatedItem extends MenuItem {

    private int padding = 3;
    private int scale = 1;

    public AnimatedItem() {
    }

    public final void setScale(int value) {
        scale = value;
    }

    /**
     * Width and height are swapped here: right uses the image height and bottom its width, which
     * matches paint passing y before x.
     */
    public AnimatedItem(int posY, int posX, Sprite normalImage, Sprite focusedImage, int itemId) {
        id = itemId;
        x = posX - padding;
        y = posY;
        if (normalImage != null && focusedImage != null) {
            images = new Sprite[2];
            images[0] = normalImage;
            images[1] = focusedImage;
            // The extent includes padding on both sides of the image.
            right = x + images[0].getHeight() + 2 * padding;
            bottom = y + images[0].getWidth();
        } else {
            images = null;
            right = x + 10 + 2 * padding;
            bottom = y + 10;
        }
        id = itemId;
        focused = false;
        visible = true;
        enabled = true;
    }

    /**
     * Keeps the current width while moving the left edge.
     */
    public final void setPosition(int newX) {
        int i = right - x;
        int j = newX;
        x = j - padding;
        right = x + i;
    }

    public final void paint() {
        if (visible) {
            // bobbing offset from the sine table (fixed point, 4096 = 1.0)
            int i = (int) (scale * padding * MathUtil.sinTable[(Segment.elapsed() / 2) % 360]) / 4096;
            int j = x + padding + i;
            if (!focused && images[0] != null) {
                GraphicsHelper.drawSprite(images[0], y, j, 20);
            } else if (focused && images[1] != null) {
                GraphicsHelper.drawSprite(images[1], y, j, 20);
            }
            if (label != null && label.length() > 0)
                TextUtil.drawText(label, (y + bottom) / 2, (j + right) / 2, 3, labelOffset);
        }
    }
}
