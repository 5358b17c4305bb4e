/*
 * The main menu holds five localized text entries. Each index field records the position of one
 * entry. onItemSelected compares the chosen index with those fields, sets Race.mode and
 * Race.cupIndex where needed, and switches screens. Tournament resumes through
 * ContinueCareerScreen when a current level exists. Otherwise it resets the session and player
 * name and starts the intro story followed by name entry.
 */
package unnamed;

public final class MainMenu extends BaseScreen {
	private int freeRaceIndex;
	private int tournamentIndex;
	private int optionsIndex;
	private int helpIndex;
	private int quitIndex;

	public MainMenu() {
		// These values must match the order of the addItem calls below. Reordering either one
		// sends the selection to the wrong screen.
		this.freeRaceIndex = 0;
		this.tournamentIndex = 1;
		this.optionsIndex = 2;
		this.helpIndex = 3;
		this.quitIndex = 4;
		this.addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_FREE_RACE"));
		this.addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_TOURNAMENT"));
		this.addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_OPTIONS"));
		this.addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_HELP"));
		this.addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_QUIT"));
		// Controls are built only after all five items have been added.
		this.buildControls();

		// Pointer devices get no soft keys; the others get only OK.
		if (Game.pointerSupported) {
			this.setSoftKeys(null, null, null, null);
		} else {
			this.setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, null, null);
		}

		this.setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_MAIN_MENU")));
	}

	public final void onItemSelected(int itemIndex) {
		if (itemIndex == this.freeRaceIndex) {
			Race.mode = 1;
			// A free race always starts from cup 0.
			Race.cupIndex = 0;
			Screen.setCurrent(new CarSelectMenu());
		} else if (itemIndex == this.tournamentIndex) {
			Race.mode = 2;
			if (CareerData.hasCurrentLevel()) {
				Screen.setCurrent(new ContinueCareerScreen());
			} else {
				// The default player name is restored before the session is reset for a new
				// tournament.
				NameEntryScreen.playerName = Game.textBundle.lookup(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
				CareerData.resetSession();
				Screen.setCurrent(new IntroStoryScreen(this, new NameEntryScreen()));
			}
		} else if (itemIndex == this.optionsIndex) {
			Screen.setCurrent(new OptionsScreen());
		} else if (itemIndex == this.helpIndex) {
			Screen.setCurrent(new HelpMenu());
		} else if (itemIndex == this.quitIndex) {
			Screen.setCurrent(new ExitScreen());
		}

	}

	public final boolean onFireAccept() {
		// Accept runs the same dispatch on the current selectedIndex.
		this.onItemSelected(this.selectedIndex);
		return true;
	}
}
