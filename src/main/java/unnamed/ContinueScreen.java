/*
 * Stops any playing sound when built, then shows two localized lines centred on screen with only
 * an OK soft key. Accepting restarts the music and returns to the main menu.
 */
package unnamed;

public final class ContinueScreen extends MenuScreen {
    public ContinueScreen() {
        if (Game.sound != null) {
            Game.sound.stop();
        }
        this.setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, null, null);
    }

    public final void paintFrame() {
        super.paintFrame();
        TextUtil.drawText(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_CONTINUE1"), Game.screenWidth / 2, Game.screenHeight / 2, 3, 0);
        // The second line sits one font height plus 5 pixels below the first.
        TextUtil.drawText(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_CONTINUE2"), Game.screenWidth / 2, Game.screenHeight / 2 + Game.fontNormal.getHeight() + 5, 3, 0);
    }

    public final boolean onFireAccept() {
        Game.playMusic();
        Screen.setCurrent(new MainMenu());
        return true;
    }
}
