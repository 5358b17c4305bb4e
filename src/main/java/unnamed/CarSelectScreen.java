/*
 * Two-item menu in the tournament flow: item 0 opens the city selection to start a race, item 1
 * opens the garage. OK acts on the highlighted item, and Back returns to the car selection menu.
 */
package unnamed;

/**
 * Tournament hub after the car selection: race or garage.
 */
public final class CarSelectScreen extends BaseScreen {

    public CarSelectScreen() {
        addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_RACE"));
        addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_GARAGE_SCREEN_HEADER"));
        buildControls();
        setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);
        setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "GAME_TYPE_CHAMPIONSHIPS")));
    }

    /**
     * Any index other than 0 opens the garage.
     */
    public final void onItemSelected(int item) {
        if (item == 0) {
            Screen.setCurrent(new CitySelectScreen());
        } else {
            Screen.setCurrent(new GarageScreen());
        }
    }

    public final boolean onFireAccept() {
        onItemSelected(super.selectedIndex);
        return true;
    }

    public final boolean onFireBack() {
        Screen.setCurrent(new CarSelectMenu());
        return true;
    }
}
