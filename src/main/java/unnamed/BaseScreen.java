/*
 * Shared base for menu screens: paints a flat background, an optional background image, a tiled
 * footer and an optional header logo. It also routes released item ids of 1000 and above to
 * onItemSelected, which subclasses override.
 */
package unnamed;

public class BaseScreen extends PagedListScreen {

    private boolean showLogo = true;

    public final void paintBody() {
        GraphicsHelper.setColor(0x31313B);
        GraphicsHelper.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        if (ImageAssets.menuBackground != null) {
            GraphicsHelper.drawSprite(ImageAssets.menuBackground, Game.screenWidth, Game.screenHeight, 40);
        }
        // i counts the whole footer tiles that fit, and the loop draws i + 1 so a partial tile
        // covers the right edge; for example, a width of 240 and a tile of 64 give i = 3 and four
        // tiles.
        int i = Game.screenWidth / ImageAssets.footerImage.getWidth();
        for (int j = 0; j <= i; j++) {
            GraphicsHelper.drawSprite(ImageAssets.footerImage, j * ImageAssets.footerImage.getWidth(), Game.screenHeight, 33);
        }
        if (showLogo && ImageAssets.headerImage != null)
            GraphicsHelper.drawSprite(ImageAssets.headerImage, Game.screenWidth / 2, 0, 17);
    }

    public boolean activateItem(int id, boolean pressed) {
        if (pressed)
            return super.activateItem(id, pressed);
        // On release, ids from 1000 up are list items offset by 1000; presses and lower ids go to
        // the parent screen.
        if (id >= 1000) {
            onItemSelected(id - 1000);
            return true;
        } else {
            return super.activateItem(id, pressed);
        }
    }

    public void onItemSelected(int i) {
    }
}
