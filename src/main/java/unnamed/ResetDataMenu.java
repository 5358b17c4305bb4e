/*
 * Asks the player to confirm resetting saved game data. With selectedOption 1, accept clears the
 * session and career, restores the default player name and starts the intro story followed by name
 * entry. Any other value opens OptionsScreen. Back returns to ContinueCareerScreen.
 */
package unnamed;

public final class ResetDataMenu extends BackgroundScreen {
	private int selectedOption = 1;

	public ResetDataMenu(int unused) {
		// The panel is inset by Layout.x on the left and right.
		super(Layout.x, Layout.y, Game.screenWidth - 2 * Layout.x, Layout.height, false);
		// onShow runs before the text and soft keys are set.
		this.onShow();
		this.setText(Game.textBundle.lookup(OptionsScreen.languageIndex, "RESET_GAME_DATA"));
		this.setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);
		this.setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "GAME_TYPE_CHAMPIONSHIPS")));
	}

	public final boolean onFireBack() {
		Screen.setCurrent(new ContinueCareerScreen());
		return true;
	}

	public final boolean onFireAccept() {
		if (this.selectedOption == 1) {
			CareerData.resetSession();
			NameEntryScreen.playerName = Game.textBundle.lookup(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
			CareerData.resetCareer();
			Screen.setCurrent(new IntroStoryScreen(this, new NameEntryScreen()));
		} else {
			Screen.setCurrent(new OptionsScreen());
		}

		return true;
	}
}
