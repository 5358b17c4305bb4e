/*
 * Builds a read-only text screen under a localised title bar, whose body is the localised game
 * title, a separator character and the localised credits text. Only a back soft key is set; firing
 * it returns to the parent screen, while accept returns false.
 */
package unnamed;

public final class CreditsScreen extends BackgroundScreen {

    public CreditsScreen() {
        // The width subtracts Layout.x on both sides, so the container sits centred with equal
        // margins.
        super(Layout.x,
                Layout.y, Game.screenWidth - 2 * Layout.x /* container width */,
                Layout.height /* container height */,
                true);
        showLogo = false;

        onShow();
        setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_CREDITS")));

        String gameTitle = Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_GAME_TITLE");
        // The separator character is appended between the title and credits text before both go to
        // setText.
        String titleWithSeparator = new StringBuffer().append(gameTitle).append('\u00ff').toString();
        String creditsText = Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_CREDITS_TEXT");
        setText(new StringBuffer().append(titleWithSeparator).append(creditsText).toString());

        setSoftKeys(null, null, ImageAssets.backButton, ImageAssets.backButtonSelected);
    }

    public final boolean onFireBack() {
        Screen.setCurrent(getParentScreen());
        return true;
    }

    public final boolean onFireAccept() {
        return false;
    }
}
