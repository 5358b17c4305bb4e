package unnamed;

public final class CreditsScreen extends BackgroundScreen {

    public CreditsScreen() {
        super(Layout.marginX,
                Layout.marginY, Game.screenWidth - 2 * Layout.marginX /* container width */,
                Layout.bottomGap /* container height */,
                true);
        // Set before onShow and content building so the logo is off from the start.
        showLogo = false;

        onShow();
        addEntry(new MenuEntry(Game.textBundle.getText(Language.current, "ID_CREDITS")));

        String gameTitle = Game.textBundle.getText(Language.current, "TID_GAME_TITLE");
        // The separator character is appended between the title and credits text before both go to
        // addText.
        String titleWithSeparator = new StringBuffer().append(gameTitle).append('\u00ff').toString();
        String creditsText = Game.textBundle.getText(Language.current, "TID_CREDITS_TEXT");
        addText(new StringBuffer().append(titleWithSeparator).append(creditsText).toString());

        setButtons(null, null, ImageAssets.backButton, ImageAssets.backButtonSelected);
    }

    public final boolean onLeftKey() {
        Screen.setCurrent(getParentScreen());
        return true;
    }

    public final boolean onRightKey() {
        return false;
    }
}
