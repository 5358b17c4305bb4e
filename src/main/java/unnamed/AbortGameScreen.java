/*
 * Shows a confirmation dialog for leaving the current race. Back returns to the in-game menu.
 * Accept clears the screen, switches to menu state, restarts the music and opens the title menu.
 */
package unnamed;

public final class AbortGameScreen
extends BackgroundScreen
{
    public AbortGameScreen()
    {
        super(Layout.x, Layout.y,
            Game.screenWidth - 2 * Layout.x, Layout.height, false);
        onShow();
        setTitleBar(new MenuEntry(
            Game.textBundle.lookup(
            OptionsScreen.languageIndex, "ABORT_GAME_HEADER")));
        setText(
            Game.textBundle.lookup(
            OptionsScreen.languageIndex, "ABORT_GAME_TEXT"));
        setSoftKeys(ImageAssets.okButton,
            ImageAssets.okButtonSelected,
            ImageAssets.cancelButton,
            ImageAssets.cancelButtonSelected);
    }

    public final boolean onFireBack() {
        setCurrent(new GameMenuScreen());
        return true;
    }

    public final boolean onFireAccept() {
        Screen.setCurrent(null);
        // The state is set to the menu value before playMusic, so playMusic picks the main-menu
        // track rather than the race track.
        Game.gameState = 3;
        Game.playMusic();
        Game.showTitle();
        return true;
    }
}
