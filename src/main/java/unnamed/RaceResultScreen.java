/*
 * Two-rider result table. The constructor ranks the player (rider 0) against rider 1 by finish
 * time, and paintFrame lists them in that order under a header row. CupResultScreen shares drawRow
 * and award. award sends a place to an AwardScreen in tournament mode (Race.mode 2), or back to
 * the title otherwise.
 */
package unnamed;

/**
 * Drag-race result: the player's time against the rival's.
 */
public final class RaceResultScreen extends MenuScreen {
    private Rider[] order = new Rider[2];
    private int place;

    public RaceResultScreen() {
        this.setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_RACE_RESULTS")));
        this.setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, null, null);
        Rider player = Race.engine.getRider(0);
        Rider rival = Race.engine.getRider(1);
        // A tie goes to the player, because equal times give place 0.
        this.place = player.getTime() <= rival.getTime() ? 0 : 1;
        this.order[this.place] = player;
        this.order[1 - this.place] = rival;
    }

    public final void paintFrame() {
        int top = Game.screenHeight / 3;
        int row = Game.fontNormal.getHeight() + 8;
        drawRow(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_RESULTS_NICK"),
                Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_RESULTS_TOTALTIME"), top);
        for (int i = 0; i < 2; i++) {
            drawRow(Game.fontNormal.getText((i + 1) + ". ") + this.order[i].getName(),
                    Game.fontNormal.getText(TextUtil.formatTime(this.order[i].getTime())), top + (i + 1) * row);
        }
    }

    static void drawRow(String left, String right, int y) {
        // The left column is at x 8, anchored TOP|LEFT (20); the right column is anchored
        // TOP|RIGHT (24), 8 pixels from the right edge.
        TextUtil.drawText(left, 8, y, 20, 0);
        TextUtil.drawText(right, Game.screenWidth - 8, y, 24, 0);
    }

    public final boolean onFireAccept() {
        award(this.place);
        return true;
    }

    /**
     * Tournament: the award for the place (0 best); free race: the title.
     */
    static void award(int place) {
        if (Race.mode == 2) {
            // Cash is the place cash plus the bonus, floored at 0, so 200 place cash with a -300
            // bonus pays 0. The AwardScreen gets no parent.
            Screen.setCurrent(new AwardScreen(Race.placePoints[place], Math.max(0, Race.placeCash[place] + Race.cashBonus), null));
        } else {
            Game.showTitle();
        }
    }
}
