/*
 * Two-item tournament entry menu. Continuing goes straight to the car selection menu, while a new
 * career goes through ResetDataMenu, built with 1. OK acts on the highlighted item, and Back
 * returns to the main menu.
 */
package unnamed;

/**
 * Offers to continue the saved career or to start a new one.
 */
public final class ContinueCareerScreen extends BaseScreen {

    public ContinueCareerScreen() {
        addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_CONTINUE"));
        addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_NEW_CAREER"));
        buildControls();
        setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);
        setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_TOURNAMENT")));
    }

    /**
     * Item 0 continues the career; every other index takes the reset path.
     */
    public final void onItemSelected(int item) {
        if (item == 0) {
            Screen.setCurrent(new CarSelectMenu());
        } else {
            Screen.setCurrent(new ResetDataMenu(1));
        }
    }

    public final boolean onFireAccept() {
        onItemSelected(super.selectedIndex);
        return true;
    }

    public final boolean onFireBack() {
        Screen.setCurrent(new MainMenu());
        return true;
    }
}
