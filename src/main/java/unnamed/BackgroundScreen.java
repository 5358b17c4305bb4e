/*
 * Paints the shared menu backdrop: a solid fill, an optional background sprite, a row of footer
 * tiles along the bottom edge and, while showLogo is true, a header sprite centred at the top.
 * Every constructor starts with showLogo true.
 */
package unnamed;

public class BackgroundScreen extends ScrollingTextMenu
{
    protected boolean showLogo;

    public BackgroundScreen(final int x, final int y, final int width, final int height, final boolean scrollable, final int count, final boolean secondFlag, final Screen screen) {
        super(x, y, width, height, scrollable, count, secondFlag, screen);
        this.showLogo = true;
    }

    public BackgroundScreen(final int x, final int y, final int width, final int height, final boolean scrollable) {
        super(x, y, width, height, scrollable);
        this.showLogo = true;
    }

    public BackgroundScreen(final int x, final int y, final int width, final int height, final boolean flag, final Screen screen) {
        super(x, y, width, height, true, screen);
        this.showLogo = true;
    }

    @Override
    public final void paintBody() {
        GraphicsHelper.setColor(3223867);
        GraphicsHelper.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        if (ImageAssets.menuBackground != null) {
            GraphicsHelper.drawSprite(ImageAssets.menuBackground, Game.screenWidth, Game.screenHeight, 40);
        }
        // Integer division floors, so looping up to the quotient inclusive draws one extra tile.
        // For example, width 240 with 64-pixel tiles gives 3 and draws 4 tiles, covering 256
        // pixels.
        for (int tileCount = Game.screenWidth / ImageAssets.footerImage.getWidth(), i = 0; i <= tileCount; ++i) {
            GraphicsHelper.drawSprite(ImageAssets.footerImage, i * ImageAssets.footerImage.getWidth(), Game.screenHeight, 33);
        }
        if (this.showLogo && ImageAssets.headerImage != null) {
            GraphicsHelper.drawSprite(ImageAssets.headerImage, Game.screenWidth / 2, 0, 17);
        }
    }
}
