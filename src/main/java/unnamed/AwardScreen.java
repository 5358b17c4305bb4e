/*
 * Applies a tournament reward as soon as the screen is built. It adds the points and cash to the
 * career, records the level just finished and unlocks the next one, unlocks the first still-locked
 * car, then saves. The screen itself only paints the two amounts, and OK moves on to the career
 * end or to the car hub.
 */
package unnamed;

/**
 * Tournament reward: adds the points and cash, unlocks the next level and a car, and saves.
 */
public final class AwardScreen extends MenuScreen {
    private String pointsText;
    private String cashText;

    public AwardScreen(int points, int cash, Screen parent) {
        this.setParentScreen(parent);
        this.setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_AWARD")));
        this.setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, null, null);
        this.pointsText = Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_POINTS") + Game.fontNormal.getText(" " + points);
        this.cashText = Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_CASH") + Game.fontNormal.getText(" " + cash);
        CareerData.addPoints(points);
        CareerData.addCash(cash);
        // The level index is cup * 3 + event, so cup 2, event 1 gives level 7 and unlocks level 8.
        CareerData.currentLevel = Race.cupIndex * 3 + Race.eventIndex;
        // The guard keeps the unlock inside levels 0..14, so finishing level 14 unlocks no level.
        if (CareerData.currentLevel + 1 < 15) {
            CareerData.unlocked[CareerData.currentLevel + 1] = true;
        }
        // At most one car is unlocked per award, the lowest-numbered locked one; the break stops
        // the scan after it.
        for (int i = 0; i < CareerData.carSettings.length; i++) {
            if (!CareerData.isCarUnlocked(i)) {
                CareerData.unlockCar(i);
                break;
            }
        }
        CareerData.saveCareer();
    }

    public final void paintFrame() {
        TextUtil.drawText(this.pointsText, Game.screenWidth / 2, Game.screenHeight / 2, 3, 0);
        TextUtil.drawText(this.cashText, Game.screenWidth / 2, Game.screenHeight / 2 + Game.fontNormal.getHeight() + 5, 3, 0);
    }

    public final boolean onFireAccept() {
        // The last level of the last city ends the career.
        if (CareerData.currentLevel == CitySelectScreen.cityCount * 3 - 1) {
            Screen.setCurrent(new CareerEndScreen());
        } else {
            Screen.setCurrent(new CarSelectScreen());
        }
        return true;
    }
}
