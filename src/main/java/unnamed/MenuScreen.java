/*
 * Common base of the page-style screens. paintBody draws the shared menu background, plus a strip
 * centred at headerY or footerY when that value is above zero. paintFrame and onShow do nothing
 * here, so subclasses override them. update counts frames after the base update, and
 * NameEntryScreen uses that count for its blinking cursor.
 */
package unnamed;

/**
 * Base of the page screens: menu background with optional strips at headerY and footerY.
 */
public abstract class MenuScreen extends Screen {
    protected boolean drawFrame;
    protected boolean showScrollArrows;
    protected boolean showHint;
    protected boolean loopSelection;
    protected int headerY;
    protected int footerY;
    protected int frameCount;

    public MenuScreen() {
    }

    public void paintBody() {
        paintBackground();
        // A value of 0, the default, means no strip.
        if (this.headerY > 0) {
            GraphicsHelper.drawSprite(ImageAssets.menuStrip1, Game.screenWidth / 2, this.headerY, 3);
        }
        if (this.footerY > 0) {
            GraphicsHelper.drawSprite(ImageAssets.menuStrip3, Game.screenWidth / 2, this.footerY, 3);
        }
    }

    /** The menu background: fill, background image at bottom-right, footer tiles. */
    static void paintBackground() {
        GraphicsHelper.setColor(0x31313B);
        GraphicsHelper.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        if (ImageAssets.menuBackground != null) {
            // Anchor 40 is RIGHT|BOTTOM, which pins the image to the bottom-right corner.
            GraphicsHelper.drawSprite(ImageAssets.menuBackground, Game.screenWidth, Game.screenHeight, 40);
        }
        // Tiles are centred at multiples of the tile width, from 0 up to n = width / tileWidth;
        // anchor 33 is HCENTER|BOTTOM.
        for (int n = Game.screenWidth / ImageAssets.footerImage.getWidth(), i = 0; i <= n; i++) {
            GraphicsHelper.drawSprite(ImageAssets.footerImage, i * ImageAssets.footerImage.getWidth(), Game.screenHeight, 33);
        }
    }

    public void paintFrame() {
    }

    public void onShow() {
    }

    public void update(int delta) {
        super.update(delta);
        this.frameCount++;
    }
}
