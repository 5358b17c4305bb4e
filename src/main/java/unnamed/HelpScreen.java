/*
 * Shows the game modes help text in the shared text-box layout. Only a Back soft key is set, and
 * it builds a new help menu.
 */
package unnamed;

/**
 * Game modes help text; Back returns to the help menu.
 */
public final class HelpScreen extends BackgroundScreen {

    public HelpScreen() {
        super(Layout.x, Layout.y, Game.screenWidth - 2 * Layout.x, Layout.height, true);
        onShow();
        setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_HELP_MENU_GAME_MODES")));
        setText(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_HELP_GAME_MODES"));
        setSoftKeys(null, null, ImageAssets.backButton, ImageAssets.backButtonSelected);
    }

    public final boolean onFireBack() {
        Screen.setCurrent(new HelpMenu());
        return true;
    }
}
