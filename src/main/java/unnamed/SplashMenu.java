/*
 * Asks whether to turn sound on before the logo screen. OK sets the sound option and enables
 * playback, Cancel clears the option and disables playback, and either choice opens LogoScreen.
 * The prompt comes from TextUtil.wrapText with '+' and the screen width, and is drawn one line per
 * font height.
 */
package unnamed;

import java.util.Vector;

public final class SplashMenu extends MenuScreen {
    private Vector promptLines;

    public SplashMenu() {
        this.drawFrame = false;
        this.loopSelection = false;
        this.showScrollArrows = false;
        this.setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.cancelButton, ImageAssets.cancelButtonSelected);
        this.promptLines = TextUtil.wrapText(Game.textBundle.lookup(OptionsScreen.languageIndex, "SPLASH_ENABLESOUND"), "+", Game.screenWidth, 0);
    }

    public final void paintFrame() {
        final int lineHeight = Game.fontNormal.getHeight();
        for (int i = 0; i < this.promptLines.size(); ++i) {
            // Lines start at mid-screen and step down one font height each. For example, three
            // 16-pixel lines on a 320-pixel screen land at 160, 176 and 192.
            TextUtil.drawText((String)this.promptLines.elementAt(i), this.width >> 1, Game.screenHeight / 2 + i * lineHeight, 3, 0);
        }
    }

    public final boolean onFireAccept() {
        OptionsScreen.soundOn = true;
        Game.sound.enable();
        openNextScreen();
        return true;
    }

    public final boolean onFireBack() {
        OptionsScreen.soundOn = false;
        Game.sound.disable();
        openNextScreen();
        return true;
    }

    public final boolean onFireDefault() {
        return activateDefault();
    }

    public final boolean onFireSelect() {
        return onFireAccept();
    }

    private static void openNextScreen() {
        Screen.setCurrent(new LogoScreen());
    }
}
