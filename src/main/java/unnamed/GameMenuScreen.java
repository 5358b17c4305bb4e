/*
 * Four-item pause menu during a race; OK runs the highlighted item. Continue clears the current
 * screen so the race runs again, and the others open options, help or the abort confirmation. No
 * back soft key is set, so the player leaves through an item.
 */
package unnamed;

/**
 * Pause list in a race: continue, options, help, abort.
 */
public final class GameMenuScreen extends BaseScreen {

    public GameMenuScreen() {
        addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_CONTINUE"));
        addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_OPTIONS"));
        addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_HELP"));
        addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "ABORT_GAME_HEADER"));
        buildControls();
        setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, null, null);
        setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_GAME_MENU")));
    }

    /**
     * Indices above 3 do nothing, and the menu stays up.
     */
    public final void onItemSelected(int item) {
        if (item == 0) {
            // no screen: the race runs again
            Screen.setCurrent(null);
        } else if (item == 1) {
            Screen.setCurrent(new OptionsScreen());
        } else if (item == 2) {
            Screen.setCurrent(new HelpMenu());
        } else if (item == 3) {
            Screen.setCurrent(new AbortGameScreen());
        }
    }

    public final boolean onFireAccept() {
        onItemSelected(selectedIndex);
        return true;
    }
}
