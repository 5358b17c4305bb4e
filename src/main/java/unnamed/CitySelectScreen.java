/*
 * Shows one city at a time in a wrapping carousel driven by a cursor. Each move reloads the city's
 * icon, name sprite and page text, and swaps the soft keys by the city's unlock flag. Accepting an
 * unlocked city stores the cursor in Race.cupIndex and opens CitySelectMenu. Back goes to MainMenu
 * or NameEntryScreen depending on Race.mode. Left and right arrow items with ids 100 and 101 use a
 * press-then-release pattern: the press highlights an arrow and the release moves the cursor.
 */
package unnamed;

public final class CitySelectScreen extends MenuScreen {
    private int selectedIndex;
    /**
     * Shared by all instances and set to 3 by the static initializer; the cursor always wraps
     * within 0 to cityCount - 1.
     */
    static int cityCount;
    private int cursor;
    private Sprite cityIcon;
    private Sprite cityName;
    private Sprite lockedImage;
    private String pageText;

    public final void onShow() {
    }

    public CitySelectScreen() {
        this.init(0);
    }

    public CitySelectScreen(final int index) {
        this.init(index);
    }

    private void init(final int selectedIndex) {
        this.drawFrame = false;
        this.showScrollArrows = false;
        this.showHint = false;
        this.loopSelection = true;
        // cursor is the city on display, while selectedIndex changes again only when an unlocked
        // city is accepted.
        this.cursor = (this.selectedIndex = selectedIndex);
        this.setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);
        this.setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_SELECT_CAR")));
        this.lockedImage = ObjectCache.get("/city_locked.png");
        final int y = Game.screenHeight / 2 - ImageAssets.scrollRight.getHeight() / 2;
        final int x = Game.screenWidth - ImageAssets.scrollRight.getWidth();
        // loadCity has to run before the header and footer positions below, because both are
        // computed from the current icon's height.
        this.loadCity();
        // Midpoint between the icon's bottom edge and the top of the footer image. With screen
        // height 320, footer 40 and icon 100, this gives (280 + 160 + 50) / 2 = 245.
        this.footerY = (Game.screenHeight - ImageAssets.footerImage.getHeight() + Game.screenHeight / 2 + this.cityIcon.getHeight() / 2) / 2;
        // Half the gap above the icon; for example, height 320 and icon 100 give (160 - 50) / 2 =
        // 55.
        this.headerY = (Game.screenHeight / 2 - this.cityIcon.getHeight() / 2) / 2;
        // Ids 100 and 101 are the ones onLeftKey, onRightKey and activateItem look up.
        final AnimatedItem rightArrow = new AnimatedItem(x, y, ImageAssets.scrollRight, ImageAssets.scrollRightSelected, 101);
        rightArrow.setScreen(this);
        rightArrow.setScale(1);
        this.addItem(rightArrow);
        final AnimatedItem leftArrow = new AnimatedItem(0, y, ImageAssets.scrollLeft, ImageAssets.scrollLeftSelected, 100);
        leftArrow.setScreen(this);
        leftArrow.setScale(-1);
        this.addItem(leftArrow);
    }

    public final void update(final int amount) {
        this.elapsed += amount;
    }

    public final void paintFrame() {
        // The unlock flag for a city is read at cursor * 3, so the second city (cursor 1) checks
        // unlocked[3].
        if (CareerData.unlocked[this.cursor * 3]) {
            GraphicsHelper.drawSprite(this.cityIcon, Game.screenWidth / 2, Game.screenHeight / 2, 3);
        }
        else {
            GraphicsHelper.drawSprite(this.lockedImage, Game.screenWidth / 2, Game.screenHeight / 2, 3);
        }
        GraphicsHelper.drawSprite(this.cityName, Game.screenWidth, this.headerY - ImageAssets.menuStrip1.getHeight() / 2, 24);
        TextUtil.drawText(this.pageText, Game.screenWidth, this.headerY - ImageAssets.menuStrip1.getHeight() / 2 + this.cityName.getHeight(), 24, 0);
    }

    public final boolean onFireBack() {
        // Any other mode leaves this screen showing but still reports the key as handled.
        if (Race.mode == 1) {
            Screen.setCurrent(new MainMenu());
        }
        else if (Race.mode == 2) {
            Screen.setCurrent(new NameEntryScreen());
        }
        return true;
    }

    public final boolean onFireAccept() {
        // Accept does nothing on a locked city; loadCity has also removed the OK soft key in that
        // case.
        if (CareerData.unlocked[this.cursor * 3]) {
            this.selectedIndex = this.cursor;
            Race.cupIndex = this.cursor;
            Screen.setCurrent(new CitySelectMenu(this.selectedIndex));
        }
        return true;
    }

    /**
     * A key press only highlights the arrow. The move happens on release, through onLeft from key
     * handling or through activateItem from a pointer.
     */
    public final boolean onLeftKey() {
        final MenuItem item;
        if ((item = this.findItem(100)) != null) {
            item.setPressed(true);
            return true;
        }
        return false;
    }

    public final boolean onRightKey() {
        final MenuItem item;
        if ((item = this.findItem(101)) != null) {
            item.setPressed(true);
            return true;
        }
        return false;
    }

    /**
     * The base class only highlights on a press. On release, highlights are cleared and the arrow
     * ids move the cursor.
     */
    public final boolean activateItem(final int id, final boolean pressed) {
        if (super.activateItem(id, pressed)) {
            return true;
        }
        if (!pressed) {
            this.unselectAll();
            if (id == 100) {
                this.onLeft();
                return true;
            }
            if (id == 101) {
                this.onRight();
                return true;
            }
        }
        return false;
    }

    public final boolean onRight() {
        // Wraps forward: at the last city (cursor 2 of 3) the next step returns to 0.
        if (++this.cursor >= CitySelectScreen.cityCount) {
            this.cursor = 0;
        }
        this.loadCity();
        return true;
    }

    public final boolean onLeft() {
        // Wraps backward: from 0 the cursor goes to cityCount - 1, which is 2.
        if (--this.cursor < 0) {
            this.cursor = CitySelectScreen.cityCount - 1;
        }
        this.loadCity();
        return true;
    }

    private void loadCity() {
        // Image names are 1-based, so cursor 0 loads /city_1_ico.png and /city_1_name.png.
        this.cityIcon = ObjectCache.get("/city_" + (this.cursor + 1) + "_ico.png");
        this.cityName = ObjectCache.get("/city_" + (this.cursor + 1) + "_name.png");
        // Locked cities get no left soft key, so only back is offered.
        if (CareerData.unlocked[this.cursor * 3]) {
            this.setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);
        }
        else {
            this.setSoftKeys(null, null, ImageAssets.backButton, ImageAssets.backButtonSelected);
        }
        // Page indicator such as 2/3 when the cursor is 1.
        this.pageText = Game.fontNormal.getText((this.cursor + 1) + "/" + CitySelectScreen.cityCount);
    }

    public final boolean onFireSelect() {
        return this.onFireAccept();
    }

    static {
        CitySelectScreen.cityCount = 3;
    }
}
