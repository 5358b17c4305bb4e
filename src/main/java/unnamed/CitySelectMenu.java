/*
 * Lets the player cycle through EVENT_COUNT events for the current cup and then starts loading the
 * race. The left and right keys only mark scroll buttons 100 and 101 as pressed. activateItem acts
 * when a button is released and calls onLeft or onRight, which wrap eventIndex and call
 * updateEvent to refresh the icon, the name and CareerData.lastEvent. Accept copies eventIndex
 * into Race.eventIndex and moves on to LoadingScreen. Back rebuilds CitySelectScreen with the
 * stored cityIndex.
 */
package unnamed;

public final class CitySelectMenu extends MenuScreen {
	/**
	 * Valid event indices run from 0 to EVENT_COUNT - 1. The wrap-around in onLeft and onRight
	 * depends on this count.
	 */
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
		this.drawFrame = false;
		this.showScrollArrows = false;
		this.showHint = false;
		this.loopSelection = true;
		// The path comes from Race.cupIndex, not from cityIndex; cupIndex 0 loads
		// "/city_1_ico.png".
		this.cityIcon = ObjectCache.get(new StringBuffer().append("/city_").append(Race.cupIndex + 1).append("_ico.png").toString());
		this.cityName = ObjectCache.get(new StringBuffer().append("/city_").append(Race.cupIndex + 1).append("_name.png").toString());
		setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);
		setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_SELECT_CAR")));
		// Both scroll buttons share this coordinate; ids 100 and 101 tie them to
		// onLeftKey/onRightKey and activateItem.
		int buttonY = (Game.screenHeight / 2 - ImageAssets.scrollRight.getHeight() / 2) + cityIcon.getHeight();
		int rightButtonX = Game.screenWidth - ImageAssets.scrollRight.getWidth();
		// Must run before footerY is set, because that reads eventIcon.
		updateEvent();
		// Plain arithmetic: with H=320, a 40-pixel footer and a 60-pixel event icon, footerY =
		// (320 - 40 + 160 + 30) / 2 = 235.
		this.footerY = (Game.screenHeight - ImageAssets.footerImage.getHeight() + Game.screenHeight / 2 + eventIcon.getHeight() / 2) / 2;
		// This is half the gap above a city icon centred on screen. With H=320 and a 100-pixel
		// icon, headerY = (160 - 50) / 2 = 55.
		this.headerY = (Game.screenHeight / 2 - cityIcon.getHeight() / 2) / 2;
		AnimatedItem nextEventButton = new AnimatedItem(rightButtonX, buttonY, ImageAssets.scrollRight, ImageAssets.scrollRightSelected, 101);
		nextEventButton.setScreen(this);
		nextEventButton.setScale(1);
		addItem(nextEventButton);
		AnimatedItem prevEventButton = new AnimatedItem(0, buttonY, ImageAssets.scrollLeft, ImageAssets.scrollLeftSelected, 100);
		prevEventButton.setScreen(this);
		prevEventButton.setScale(-1);
		addItem(prevEventButton);
	}

	public final void update(int delta) {
		this.elapsed += delta;
	}

	public final void paintFrame() {
		GraphicsHelper.drawSprite(cityIcon, Game.screenWidth / 2, Game.screenHeight / 2, 3);
		GraphicsHelper.drawSprite(eventIcon, Game.screenWidth / 2, Game.screenHeight / 2 + cityIcon.getHeight(), 3);
		GraphicsHelper.drawSprite(cityName, Game.screenWidth, this.headerY - ImageAssets.menuStrip1.getHeight() / 2, 24);
		
		// The event name goes directly under the city name image and uses the same x and anchor.
		TextUtil.drawText(eventName, Game.screenWidth, this.headerY - ImageAssets.menuStrip1.getHeight() / 2 + cityName.getHeight(), 24, 0);
	}

	public final boolean onFireBack() {
		// Back returns to city selection keeping the same city index.
		Screen.setCurrent(new CitySelectScreen(this.cityIndex));
		return true;
	}

	public final boolean onFireAccept() {
		// Race.eventIndex is only written on accept. Browsing changes only CareerData.lastEvent.
		Race.eventIndex = eventIndex;
		Screen.setCurrent(new LoadingScreen());
		return true;
	}

	public final boolean onLeftKey() {
		MenuItem prevButton;
		// If no item has id 100, false reports the key as unhandled.
		if ((prevButton = this.findItem(100)) != null) {
			prevButton.setPressed(true);
			return true;
		} else {
			return false;
		}
	}

	public final boolean onRightKey() {
		MenuItem nextButton;
		if ((nextButton = this.findItem(101)) != null) {
			nextButton.setPressed(true);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Scroll buttons act on release (pressed false), after the base class declines the item.
	 */
	public final boolean activateItem(int itemId, boolean pressed) {
		if (super.activateItem(itemId, pressed))
			return true;

		if (!pressed) {
			// Selection is cleared before the event changes.
			this.unselectAll();

			if (itemId == 100) {
				onLeft();
				return true;
			}

			if (itemId == 101) {
				onRight();
				return true;
			}
		}

		return false;
	}

	/**
	 * Wraps from the last event back to 0; onLeft wraps the other way.
	 */
	public final boolean onRight() {
		eventIndex++;
		// Wraps forward, so with 3 events, index 2 goes back to 0.
		if (eventIndex >= EVENT_COUNT) {
			eventIndex = 0;
		}

		updateEvent();
		return true;
	}

	public final boolean onLeft() {
		eventIndex--;
		if (eventIndex < 0) {
			eventIndex = EVENT_COUNT - 1;
		}

		updateEvent();
		return true;
	}

	private void updateEvent() {
		// Keeps CareerData.lastEvent equal to the shown event index.
		CareerData.lastEvent = eventIndex;
		eventIcon = ObjectCache.get(new StringBuffer().append("/event_").append(eventIndex + 1).append("_ico.png").toString());
		this.setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);
		// The icon file number is eventIndex + 1 but the text key uses eventIndex itself; index 2
		// loads "/event_3_ico.png" and "TID_EVENT_NAME_2".
		eventName = Game.textBundle.lookup(OptionsScreen.languageIndex, new StringBuffer().append("TID_EVENT_NAME_").append(eventIndex).toString());
	}

	public final boolean onFireSelect() {
		// Select behaves exactly like accept.
		return this.onFireAccept();
	}
}
