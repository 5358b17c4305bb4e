/*
 * Grades the player's time trial when the screen is built, by comparing rider 0's time with the
 * gold, silver and bronze limits of the cup's third event. It paints a name and time row and the
 * award text. OK hands the place to RaceResultScreen.award, which turns it into points and cash or
 * returns to the title.
 */
package unnamed;

/**
 * Time-trial result: the player's time and the award it reached.
 */
public final class CupResultScreen extends MenuScreen {
    private static final String[] awardKeys = { "TID_GOLD_AWARD", "TID_SILVER_AWARD", "TID_BRONZE_AWARD", "TID_NO_AWARD" };
    private Rider player;
    private int place;

    public CupResultScreen() {
        this.setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_RACE_RESULTS")));
        this.setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, null, null);
        this.player = Race.engine.getRider(0);
        // The limits are indexed cup * 3 + 2, the cup's third event, so cup 1 reads entry 5.
        int idx = Race.cupIndex * 3 + 2;
        int time = this.player.getTime();
        // The limits are strict: a time equal to the gold limit earns silver. Place 3 means no
        // award.
        if (time < Race.goldTimes[idx]) {
            this.place = 0;
        } else if (time < Race.silverTimes[idx]) {
            this.place = 1;
        } else if (time < Race.bronzeTimes[idx]) {
            this.place = 2;
        } else {
            this.place = 3;
        }
    }

    public final void paintFrame() {
        int top = Game.screenHeight / 3;
        int row = Game.fontNormal.getHeight() + 8;
        RaceResultScreen.drawRow(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_RESULTS_NICK"),
                Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_RESULTS_TOTALTIME"), top);
        RaceResultScreen.drawRow(this.player.getName(), Game.fontNormal.getText(TextUtil.formatTime(this.player.getTime())), top + row);
        // The award text sits two rows below the time row; anchor 17 is HCENTER|TOP.
        TextUtil.drawText(Game.textBundle.lookup(OptionsScreen.languageIndex, awardKeys[this.place]), Game.screenWidth / 2, top + 3 * row, 17, 0);
    }

    public final boolean onFireAccept() {
        RaceResultScreen.award(this.place);
        return true;
    }
}
