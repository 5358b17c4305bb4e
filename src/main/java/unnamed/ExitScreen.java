/*
 * Quit confirmation dialog in the shared text-box layout. OK calls Application.quit, which saves,
 * stops the music and ends the MIDlet; Cancel builds a new main menu.
 */
package unnamed;

import baltorogames.system.Application;

/**
 * Quit confirmation: OK saves and exits, Cancel returns to the main menu.
 */
public final class ExitScreen extends BackgroundScreen {

    public ExitScreen() {
        super(Layout.x, Layout.y, Game.screenWidth - 2 * Layout.x, Layout.height, false);
        onShow();
        setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_QUIT")));
        setText(Game.textBundle.lookup(OptionsScreen.languageIndex, "EXIT_GAME_TEXT"));
        setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.cancelButton, ImageAssets.cancelButtonSelected);
    }

    public final boolean onFireBack() {
        Screen.setCurrent(new MainMenu());
        return true;
    }

    public final boolean onFireAccept() {
        Application.quit();
        return true;
    }
}
