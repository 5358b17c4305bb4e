/*
 * A menu item that draws one of two sprites, a normal one or a focused one depending on the
 * focused flag, and moves it up and down over time with a sine offset. The constructor and
 * setPosition keep a box (y, bottom, x, right) with a margin above and below the sprite; paint
 * adds that margin back, draws the sprite and centres the optional label in the box.
 */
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
        // The stored top edge sits padding (3) pixels above posY and bottom adds 2 * padding, so
        // the box has a 3-pixel margin on each side of the sprite; paint adds padding back before
        // drawing.
        y = posY - padding;
        x = posX;
        if (normalImage != null && focusedImage != null) {
            images = new Sprite[2];
            images[0] = normalImage;
            images[1] = focusedImage;
            bottom = y + images[0].getHeight() + 2 * padding;
            right = x + images[0].getWidth();
        } else {
            images = null;
            // Without both sprites the box falls back to a 10 by 10 area plus the vertical
            // margins, and paint draws only the label.
            bottom = y + 10 + 2 * padding;
            right = x + 10;
        }
        focused = false;
        visible = true;
        enabled = true;
    }

    /**
     * Keeps the current height while moving the top edge.
     */
    public final void setPosition(int newY) {
        int height = bottom - y;
        y = newY - padding;
        bottom = y + height;
    }

    public final void paint() {
        if (visible) {
            // bobbing offset from the sine table (fixed point, 4096 = 1.0)
            int bob = (int) (scale * padding * MathUtil.sinTable[(Segment.elapsed() / 2) % 360]) / 4096;
            // With scale 1 the bob term stays within -3..3 pixels, because padding times the table
            // value is divided by 4096.
            int drawY = y + padding + bob;
            if (!focused && images != null && images[0] != null) {
                GraphicsHelper.drawSprite(images[0], x, drawY, 20);
            } else if (focused && images != null && images[1] != null) {
                GraphicsHelper.drawSprite(images[1], x, drawY, 20);
            }
            // The label is drawn at the midpoint of x..right and drawY..bottom, so it moves with
            // the bob.
            if (label != null && label.length() > 0)
                TextUtil.drawText(label, (x + right) / 2, (drawY + bottom) / 2, 3, labelOffset);
        }
    }
}
