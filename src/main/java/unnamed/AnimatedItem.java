package unnamed;

public final class AnimatedItem extends MenuItem {

    private int padding = 3;
    private int scale = 1;

    public AnimatedItem() {
    }

    public final void setScale(int value) {
        scale = value;
    }

    public AnimatedItem(int posX, int posY, Sprite normalImage, Sprite focusedImage, int itemId) {
        id = itemId;
        y = posY - padding;
        x = posX;
        if (normalImage != null && focusedImage != null) {
            images = new Sprite[2];
            images[0] = normalImage;
            images[1] = focusedImage;
            // The extent includes padding on both sides of the image.
            right = y + images[0].getHeight() + 2 * padding;
            bottom = x + images[0].getWidth();
        } else {
            images = null;
            right = y + 10 + 2 * padding;
            bottom = x + 10;
        }
        id = itemId;
        focused = false;
        visible = true;
        enabled = true;
    }

    /**
     * Keeps the current height while moving the top edge.
     */
    public final void setPosition(int newY) {
        int i = right - y;
        int j = newY;
        y = j - padding;
        right = y + i;
    }

    public final void paint() {
        if (visible) {
            // bobbing offset from the sine table (fixed point, 4096 = 1.0)
            int i = (int) (scale * padding * MathUtil.sinTable[(Segment.elapsed() / 2) % 360]) / 4096;
            int j = y + padding + i;
            if (!focused && images != null && images[0] != null) {
                GraphicsHelper.drawSprite(images[0], x, j, 20);
            } else if (focused && images != null && images[1] != null) {
                GraphicsHelper.drawSprite(images[1], x, j, 20);
            }
            if (label != null && label.length() > 0)
                TextUtil.drawText(label, (x + bottom) / 2, (j + right) / 2, 3, labelOffset);
        }
    }
}
