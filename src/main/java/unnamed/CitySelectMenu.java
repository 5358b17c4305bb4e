package unnamed;

/**
 * Lets the player cycle through EVENT_COUNT events for the current cup before loading the race.
 */
public final class CitySelectMenu extends MenuScreen {
	private static int EVENT_COUNT = 3;
	private int eventIndex = 0;
	private Sprite eventIcon;
	private Sprite cityIcon;
	private Sprite cityName;
	private String eventName;
	private int cityIndex;

	public final void onShow() {
	}

	public CitySelectMenu(int cityIndex) {
		this.cityIndex = cityIndex;
		this.backAllowed = false;
		this.okAllowed = false;
		this.wrapEnabled = false;
		this.navigationEnabled = true;
		this.cityIcon = ObjectCache.get(new StringBuffer().append("/city_").append(Race.cupIndex + 1).append("_ico.png").toString());
		this.cityName = ObjectCache.get(new StringBuffer().append("/city_").append(Race.cupIndex + 1).append("_name.png").toString());
		setSoftKeyImages(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);
		addItem(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_SELECT_CAR")));
		// Both scroll buttons share this coordinate; ids 100 and 101 tie them to
		// selectPrevious/selectNext and activateItem.
		int buttonX = (Game.screenHeight / 2 - ImageAssets.scrollRight.getWidth() / 2) + cityIcon.getWidth();
		int rightButtonX = Game.screenWidth - ImageAssets.scrollRight.getHeight();
		// Must run before textX is set, because that reads eventIcon.
		updateEvent();
		this.textX = (Game.screenHeight - ImageAssets.footerImage.getWidth() + Game.screenHeight / 2 + eventIcon.getWidth() / 2) / 2;
		this.textY = (Game.screenHeight / 2 - cityIcon.getWidth() / 2) / 2;
		MenuButton nextEventButton = new MenuButton(rightButtonX, buttonX, ImageAssets.scrollRight, ImageAssets.scrollRightSelected, 101);
		nextEventButton.setScreen(this);
		nextEventButton.setLevel(1);
		addItem(nextEventButton);
		MenuButton prevEventButton = new MenuButton(0, buttonX, ImageAssets.scrollLeft, ImageAssets.scrollLeftSelected, 100);
		prevEventButton.setScreen(this);
		prevEventButton.setLevel(-1);
		addItem(prevEventButton);
	}

	public final void scroll(int counter) {
		this.scrollY += counter;
	}

	public final void paint() {
		GraphicsHelper.drawSprite(cityIcon, Game.screenWidth / 2, Game.screenHeight / 2, 3);
		GraphicsHelper.drawSprite(eventIcon, Game.screenWidth / 2, Game.screenHeight / 2 + cityIcon.getWidth(), 3);
		GraphicsHelper.drawSprite(cityName, Game.screenWidth, this.textY - ImageAssets.menuStrip1.getWidth() / 2, 24);
		
		TextUtil.drawText(eventName, Game.screenWidth, this.textY - ImageAssets.menuStrip1.getWidth() / 2 + cityName.getWidth(), 24, 0);
	}

	public final boolean onSoftKeyLeft() {
		// Left soft key returns to city selection keeping the same city index.
		Screen.setCurrent(new CitySelectScreen(this.cityIndex));
		return true;
	}

	public final boolean onSoftKeyRight() {
		// Stores the event shown, then starts loading.
		Race.selectedEvent = eventIndex;
		Screen.setCurrent(new LoadingScreen());
		return true;
	}

	public final boolean selectPrevious() {
		MenuItem prevButton;
		if ((prevButton = this.findItem(100)) != null) {
			prevButton.setFocused(true);
			return true;
		} else {
			return false;
		}
	}

	public final boolean selectNext() {
		MenuItem nextButton;
		if ((nextButton = this.findItem(101)) != null) {
			nextButton.setFocused(true);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Scroll buttons act on release (activated false), after the base class declines the item.
	 */
	public final boolean activateItem(int itemId, boolean activated) {
		if (super.activateItem(itemId, activated))
			return true;

		if (!activated) {
			this.unselectAll();

			if (itemId == 100) {
				previousEvent();
				return true;
			}

			if (itemId == 101) {
				nextEvent();
				return true;
			}
		}

		return false;
	}

	/**
	 * Wraps from the last event back to 0; previousEvent wraps the other way.
	 */
	public final boolean nextEvent() {
		eventIndex++;
		if (eventIndex >= EVENT_COUNT) {
			eventIndex = 0;
		}

		updateEvent();
		return true;
	}

	public final boolean previousEvent() {
		eventIndex--;
		if (eventIndex < 0) {
			eventIndex = EVENT_COUNT - 1;
		}

		updateEvent();
		return true;
	}

	private void updateEvent() {
		// Keeps CareerData.bonus equal to the shown event index.
		CareerData.bonus = eventIndex;
		eventIcon = ObjectCache.get(new StringBuffer().append("/event_").append(eventIndex + 1).append("_ico.png").toString());
		this.setSoftKeyImages(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);
		// Text keys are zero-based while icon file names are one-based.
		eventName = Game.textBundle.lookup(OptionsScreen.languageIndex, new StringBuffer().append("TID_EVENT_NAME_").append(eventIndex).toString());
	}

	public final boolean confirmSelection() {
		return this.onSoftKeyRight();
	}
}
