package unnamed;

/**
 * selectedOption is always 1, so OK always resets career data and starts name entry.
 */
public final class ResetDataMenu extends BackgroundScreen {
	private int selectedOption = 1;

	public ResetDataMenu(int unused) {
		super(Layout.marginX, Layout.marginY, Game.screenWidth - 2 * Layout.marginX, Layout.height, false);
		this.onShow();
		this.setText(Game.textBundle.lookup(OptionsScreen.languageIndex, "RESET_GAME_DATA"));
		this.setSoftKeyImages(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);
		this.addItem(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "GAME_TYPE_CHAMPIONSHIPS")));
	}

	public final boolean onSoftKeyLeft() {
		Screen.setCurrent(new ContinueCareerScreen());
		return true;
	}

	public final boolean onSoftKeyRight() {
		if (this.selectedOption == 1) {
			// Session reset and default name come before the career reset and the new screen.
			CareerData.resetSession();
			PlayerProfile.playerName = Game.textBundle.lookup(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
			CareerData.resetCareer();
			Screen.setCurrent(new IntroStoryScreen(this, new NameEntryScreen()));
		} else {
			Screen.setCurrent(new OptionsScreen());
		}

		return true;
	}
}
