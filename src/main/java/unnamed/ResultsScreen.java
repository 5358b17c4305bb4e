/*
 * Shows the race results as a three-column table of place, nickname and total time. The
 * constructor sets up the columns and headings and calls buildRanking, which sorts the six riders
 * by time and fills the rows, remembering the points and cash earned by car 0. Accept opens the
 * award screen in race mode 2 and the title otherwise; back does nothing.
 */
package unnamed;

import java.util.Vector;

public final class ResultsScreen extends ScrollMenuScreen {

    private Vector names = new Vector();
    private Vector times = new Vector();
    private int rewardPoints = 0;
    private int rewardCash = 0;

    public ResultsScreen() {
        super(0, false);
        columns = new Vector();
        // Three columns, one for each cell index used in addCell: place, name and time.
        columns.addElement(new Segment(12, 8));
        columns.addElement(new Segment(43, 4));
        columns.addElement(new Segment(45, 1));
        labels.addElement(Game.fontNormal.getText(""));
        labels.addElement(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_RESULTS_NICK"));
        labels.addElement(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_RESULTS_TOTALTIME"));
        showLabels = true;
        // The list scrolls only in race modes 1 and 2.
        scrolling = Race.mode == 2 || Race.mode == 1;
        Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_RACE_RESULTS");
        buildRanking();
        setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, null, null);
    }

    private void buildRanking() {
        int[] carTimes = new int[6];
        for (int car = 0; car < 6; car++)
            carTimes[car] = Race.engine.getRider(car).getTime();

        // order cars by ascending time
        int[] order = new int[6];
        // A selection sort: each pass takes the smallest remaining time and overwrites it with
        // 1000000 so it is not picked again; for example, times {50, 30, 40, ...} give order 1, 2,
        // 0 for the first three places.
        for (int place = 0; place < 6; place++) {
            int best = 1000000;
            int bestCar = -1;
            for (int k = 0; k < 6; k++) {
                if (carTimes[k] < best) {
                    best = carTimes[k];
                    bestCar = k;
                }
            }
            if (bestCar >= 0) {
                carTimes[bestCar] = 1000000;
                order[place] = bestCar;
            }
        }
        names.removeAllElements();
        times.removeAllElements();
        for (int place = 0; place < 6; place++) {
            names.addElement(Race.engine.getRider(order[place]).getName());
            times.addElement(Game.fontNormal.getText(TextUtil.formatTime(Race.engine.getRider(order[place]).getTime())));
            // Car 0 is the one whose place decides the reward; the bonus cash is added and the total
            // is clamped at zero.
            if (order[place] == 0) {
                rewardPoints = Race.placePoints[place];
                rewardCash = Race.placeCash[place];
                rewardCash += Race.cashBonus;
                if (rewardCash < 0)
                    rewardCash = 0;
            }
        }

        // One row per place, each made of a "n. " prefix, the name and the formatted time.
        clearItemValues();
        for (int row = 0; row < names.size(); row++) {
            addCell(Game.fontNormal.getText((row + 1) + ". "), 0);
            addCell((String) names.elementAt(row), 1);
            addCell((String) times.elementAt(row), 2);
        }
    }

    public final boolean onFireAccept() {
        // Race mode 2 shows the reward from buildRanking; other modes go straight to the title.
        if (Race.mode == 2)
            Screen.setCurrent(new AwardScreen(rewardPoints, rewardCash, null));
        else
            Game.showTitle();
        return true;
    }

    public final boolean onFireBack() {
        return false;
    }
}
