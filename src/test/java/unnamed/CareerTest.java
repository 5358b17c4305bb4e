/*
 * Drives the career screens through the real Game loop inside an emulator. Each helper queues key
 * or pointer events and paints one frame, after which Screen.getCurrent() is the resulting screen.
 * boot() builds the canvas and offscreen graphics once. fresh() deletes the saved record store and
 * resets career and session state before every test, so no test depends on another's order. The
 * tests cover name entry, car choice, the garage, city and event choice, awards and saving.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import baltorogames.system.Application;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The tournament: career rules, name entry, garage, and its screens as Game runs them. */
class CareerTest {
    /**
     * Key codes the screens treat as OK and Back.
     */
    static final int OK = -6, BACK = -7;

    @BeforeAll
    static void boot() throws Exception {
        // The locale is set before the emulator starts, and the canvas exists before its size is
        // read into Game.
        MicroEmuTestSupport.APP_PROPERTIES.put("Glu-Locale", "en");
        MicroEmuTestSupport.init(null);
        new Application();
        Application.canvas = new GameView();
        Game.screenWidth = Application.canvas.getWidth();
        Game.screenHeight = Application.canvas.getHeight();
        GraphicsHelper.setGraphics(Image.createImage(Game.screenWidth, Game.screenHeight).getGraphics());
        Game.init();
        Game.loadAppData();
    }

    @BeforeEach
    void fresh() throws Exception {
        try {
            // Deleting throws when no store exists yet, which is fine here.
            RecordStore.deleteRecordStore("UserCareer");
        } catch (Exception e) {
        }
        CareerData.resetCareer();
        CareerData.resetSession();
        Race.mode = 2;
        Race.cupIndex = 0;
        Race.eventIndex = 0;
        InputQueue.clearKeys();
        InputQueue.clearPointers();
    }

    /**
     * Sets the screen and paints one frame, so later helpers start from a drawn screen.
     */
    static Screen show(Screen s) {
        Screen.setCurrent(s);
        Game.paint();
        return s;
    }

    static Screen key(int code) {
        // Press then release, both handled in the one paint that follows; characters such as '5'
        // are sent as their key codes.
        InputQueue.pushKey(code, true);
        InputQueue.pushKey(code, false);
        Game.paint();
        return Screen.getCurrent();
    }

    static Screen keys(String digits) {
        for (int i = 0; i < digits.length(); i++) key(digits.charAt(i));
        return Screen.getCurrent();
    }

    static Screen tap(int id) {
        MenuItem m = Screen.getCurrent().findItem(id);
        // Aims 2 pixels inside the item's top-left corner, pressing then releasing.
        InputQueue.pushPointer(m.x + 2, m.y + 2, 1);
        InputQueue.pushPointer(m.x + 2, m.y + 2, 0);
        Game.paint();
        return Screen.getCurrent();
    }

    static String name() {
        return ((NameEntryScreen) Screen.getCurrent()).text;
    }

    @Test
    void newTournamentGoesThroughTheIntroToNameEntryAndCars() {
        show(new MainMenu());
        // With no saved career, item 1001 on the main menu opens the intro.
        assertTrue(tap(1001) instanceof IntroStoryScreen);
        assertTrue(key(BACK) instanceof MainMenu, "Back on the first page");
        tap(1001);
        assertTrue(key(OK) instanceof IntroStoryScreen, "second page");
        assertTrue(key(BACK) instanceof IntroStoryScreen, "no Back on the second page");
        assertTrue(key(OK) instanceof NameEntryScreen);
        assertEquals(Game.textBundle.lookup(0, "EDIT_PLAYERS_DEFAULT_PLAYER"), name());
        // Digits are keypad presses on the letter grid; the assertions fix what each sequence must
        // yield.
        keys("88845");
        assertEquals("", name(), "the first '#' clears the default name");
        keys("65");
        assertTrue(key(OK) instanceof CarSelectMenu);
        // OK stores the edited name in the static playerName.
        assertEquals("V", NameEntryScreen.playerName);
    }

    @Test
    void nameEntryRules() throws Exception {
        // The static name is the starting text of a new entry screen.
        NameEntryScreen.playerName = "ANNA";
        show(new NameEntryScreen());
        keys("5");
        assertEquals("ANNAA", name(), "a letter first is appended");
        keys("845");
        assertEquals("ANNAAN", name(), "'4' from the first column wraps to the last");
        keys("2225555");
        assertEquals("ANNAANU", name(), "seven letters at most");
        keys("85");
        assertEquals("ANNAAN", name(), "'#' after a key deletes one letter");
        tap(1000);
        tap(1001);
        assertEquals("ANNAANA", name(), "a second tap within 400 ms is ignored");
        // 450 ms passes the 400 ms tap guard, so item 1027 is handled and deletes the last letter.
        Thread.sleep(450);
        tap(1027);
        assertEquals("ANNAAN", name());
        assertTrue(key(BACK) instanceof NameEntryScreen, "no Back");
    }

    @Test
    void carSelectionLeadsToTheHubOnlyForUnlockedCars() {
        show(new CarSelectMenu());
        // Item 100 steps to the previous car.
        assertTrue(tap(100) instanceof CarSelectMenu);
        assertEquals(8, CareerData.selectedCar, "left from the first car wraps to the last");
        assertTrue(key(OK) instanceof CarSelectMenu, "a locked car has no OK");
        keys("6666");
        assertEquals(3, CareerData.selectedCar);
        CareerData.unlockCar(3);
        // '5' confirms like OK once the car is unlocked.
        assertTrue(key('5') instanceof CarSelectScreen);
        assertEquals(3, CareerData.selectedCar);
        assertTrue(key(BACK) instanceof CarSelectMenu);
        assertTrue(key(BACK) instanceof NameEntryScreen, "career Back goes to the name");
    }

    @Test
    void hubGarageKeepsSettingsAfterLeaving() {
        show(new CarSelectScreen());
        // Item 1001 on the hub opens the garage.
        assertTrue(tap(1001) instanceof GarageScreen);
        keys("66");
        tap(101);
        tap(104);
        assertTrue(key(BACK) instanceof CarSelectScreen);
        // The garage's changes stay in carSettings after Back.
        assertEquals(2, CareerData.carSettings[0].gearRatio);
        assertEquals(0, CareerData.carSettings[0].suspension);
        assertTrue(keys("8") instanceof CarSelectScreen);
        assertTrue(key(OK) instanceof GarageScreen);
        keys("6");
        key(BACK);
        assertEquals(3, CareerData.carSettings[0].gearRatio, "the garage starts from the kept value");
        assertTrue(key(OK) instanceof CitySelectScreen);
    }

    @Test
    void garageClampsSettingsAndSwitchesCars() {
        // Out-of-range values are written directly so the garage's clamping can be seen.
        CareerData.carSettings[0].gearRatio = 9;
        CareerData.carSettings[0].suspension = -3;
        CareerData.carSettings[1].brakeBias = 5;
        CareerData.selectedCar = 0;
        show(new GarageScreen());
        keys("666");
        keys("84226");
        assertEquals(1, CareerData.selectedCar, "the car row moves to the next car");
        assertEquals(6, CareerData.carSettings[0].gearRatio, "clamped to 6 and kept at 6");
        assertEquals(0, CareerData.carSettings[0].suspension, "clamped to 0 and kept at 0");
        keys("26");
        key(BACK);
        assertEquals(6, CareerData.carSettings[1].brakeBias, "the second car keeps its own values");
        show(new GarageScreen());
        keys("244");
        assertEquals(8, CareerData.selectedCar, "wraps back to the last car");
        keys("866");
        assertTrue(key(BACK) instanceof GarageScreen, "a locked car has no Back");
        assertEquals(0, CareerData.carSettings[8].gearRatio, "nor changes");
    }

    @Test
    void cityAndEventSelection() {
        show(new CitySelectScreen());
        assertTrue(keys("6") instanceof CitySelectScreen);
        assertTrue(key(OK) instanceof CitySelectScreen, "a locked city has no OK");
        // Unlocking entry 3 lets OK through on the city reached by one step right.
        CareerData.unlocked[3] = true;
        assertTrue(key(OK) instanceof CitySelectMenu);
        assertEquals(1, Race.cupIndex);
        keys("4");
        assertTrue(key(BACK) instanceof CitySelectScreen);
        assertTrue(key(OK) instanceof CitySelectMenu);
        keys("4");
        // OK on an event starts loading the race, and the chosen event is left in Race.eventIndex.
        assertTrue(key(OK) instanceof LoadingScreen);
        assertEquals(2, Race.eventIndex);
    }

    @Test
    void awardAdvancesTheCareerAndTheLastLevelEndsIt() {
        Race.cupIndex = 1;
        Race.eventIndex = 1;
        // Awarding place index 0 advances currentLevel, unlocks a city and a car, and adds that
        // place's points.
        RaceResultScreen.award(0);
        assertEquals(4, CareerData.currentLevel);
        assertTrue(CareerData.unlocked[5]);
        assertTrue(CareerData.isCarUnlocked(3));
        assertFalse(CareerData.isCarUnlocked(4));
        assertEquals(Race.placePoints[0], CareerData.getPoints());
        // The result screen is current after award; OK returns to the hub.
        assertTrue(key(OK) instanceof CarSelectScreen);
        Race.cupIndex = 2;
        Race.eventIndex = 2;
        RaceResultScreen.award(1);
        assertEquals(8, CareerData.currentLevel);
        assertTrue(CareerData.isCarUnlocked(4));
        assertEquals(Race.placePoints[0] + Race.placePoints[1], CareerData.getPoints());
        // After the last level, OK shows the career end and then the main menu, with the career
        // cleared.
        assertTrue(key(OK) instanceof CareerEndScreen);
        assertTrue(key(OK) instanceof MainMenu);
        assertFalse(CareerData.hasCurrentLevel());
        Race.mode = 1;
        RaceResultScreen.award(0);
        assertTrue(Screen.getCurrent() instanceof MainMenu, "a free race gets no award");
    }

    @Test
    void savedCareerLoadsAndOffersContinueOrNewCareer() throws Exception {
        // With no record store, loadCareer gives a fresh career with only the first city open.
        CareerData.loadCareer();
        assertFalse(CareerData.hasCurrentLevel(), "no record: a fresh career");
        assertTrue(CareerData.unlocked[0]);
        assertFalse(CareerData.isCarUnlocked(3));
        Race.eventIndex = 2;
        NameEntryScreen.playerName = "ZED";
        RaceResultScreen.award(2);
        CareerData.selectedCar = 3;
        CareerData.unlockCar(8);
        // saveCareer stores level, unlocks, car, points and name; resetCareer and an emptied name
        // show that the load restores them.
        CareerData.saveCareer();
        CareerData.resetCareer();
        NameEntryScreen.playerName = "";
        CareerData.loadCareer();
        assertEquals(2, CareerData.currentLevel);
        assertTrue(CareerData.unlocked[3]);
        assertTrue(CareerData.isCarUnlocked(3) && CareerData.isCarUnlocked(8));
        assertEquals(3, CareerData.selectedCar);
        assertEquals(Race.placePoints[2], CareerData.getPoints());
        assertEquals("ZED", NameEntryScreen.playerName);
        show(new MainMenu());
        assertTrue(tap(1001) instanceof ContinueCareerScreen, "a saved career offers to continue");
        assertTrue(key(OK) instanceof CarSelectMenu);
        show(new ContinueCareerScreen());
        keys("8");
        // The second option leads to the reset confirmation, and its Back returns.
        assertTrue(key(OK) instanceof ResetDataMenu);
        assertTrue(key(BACK) instanceof ContinueCareerScreen);
        keys("8");
        // Confirming the reset wipes the career and name and starts over at the intro.
        key(OK);
        assertTrue(key(OK) instanceof IntroStoryScreen, "a new career starts with the intro");
        assertFalse(CareerData.hasCurrentLevel());
        assertEquals(Game.textBundle.lookup(0, "EDIT_PLAYERS_DEFAULT_PLAYER"), NameEntryScreen.playerName);
        assertFalse(CareerData.unlocked[3]);
        assertFalse(CareerData.isCarUnlocked(3));
        RecordStore rs = RecordStore.openRecordStore("UserCareer", true);
        // A 5-byte record replaces record 1, and loadCareer must treat it as broken.
        rs.setRecord(1, new byte[] {0, 0, 0, 5, 0}, 0, 5);
        rs.closeRecordStore();
        CareerData.loadCareer();
        assertFalse(CareerData.hasCurrentLevel(), "a broken record resets the career");
        RecordStore.deleteRecordStore("UserCareer");
        // An empty store without record 1 must load without an exception.
        RecordStore.openRecordStore("UserCareer", true).closeRecordStore();
        CareerData.loadCareer();
        // Removed so no store is left behind for other tests.
        RecordStore.deleteRecordStore("UserCareer");
    }
}
