/*
 * Drives the racing game inside the MicroEmu emulator and checks its race flow, track building and
 * engine rules. boot sets things up once: the emulator, the Application, a keypad device, the
 * screen size, a 240x320 offscreen Graphics, then Game.init and Game.loadAppData. The key, tap and
 * run helpers feed input to the canvas and call Game.paint as the frame loop. start takes a free
 * race from CitySelectMenu through LoadingScreen. countdown then waits for the engine to leave
 * state 0. The static state lives across tests: view, Application.canvas, Race.engine, the current
 * Screen and RaceEngine.accelPressed. So each test sets its own device and starts its own race.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import baltorogames.system.Application;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;

/** The three race events from the event menu to their result screens, and the rules under them. */
class RaceTest {
    /**
     * The canvas of the last device made by device; Application.canvas is pointed at the same
     * object.
     */
    static GameView view;

    @BeforeAll
    static void boot() throws Exception {
        MicroEmuTestSupport.init(null);
        new Application();
        device(false);
        // The screen size is copied from the view, so a device must exist first, and Game.init
        // runs only after a Graphics is set.
        Game.screenWidth = view.getWidth();
        Game.screenHeight = view.getHeight();
        GraphicsHelper.setGraphics(Image.createImage(240, 320).getGraphics());
        Game.init();
        Game.loadAppData();
    }

    /** A 240x320 touch device or the keypad device (no pointer); the canvas reports it. */
    static void device(boolean touch) throws Exception {
        // The touch device uses the resizable location and the keypad one uses the descriptor on
        // the test classpath. Both are forced to a 240x320 display so layout maths match.
        DeviceImpl d = DeviceImpl.create(DeviceImpl.getEmulatorContext(), RaceTest.class.getClassLoader(),
                touch ? DeviceImpl.RESIZABLE_LOCATION : "keypad/device.xml", J2SEDevice.class);
        ((DeviceDisplayImpl) d.getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 240, 320));
        // The device is installed before a new GameView is built, and the old view is dropped by
        // pointing Application.canvas at the new one.
        DeviceFactory.setDevice(d);
        view = new GameView();
        Application.canvas = view;
    }

    /** A key as the canvas gets it: game-key state plus the event queue, then one frame. */
    static void key(int code, boolean down) {
        int action = 0;
        try {
            // If the mapping throws for a code, action stays 0 and only keyPressed or keyReleased
            // carries the key.
            action = view.getGameAction(code);
        } catch (Exception e) {
        }
        if (down) {
            // Game-key state is recorded before the event, so code that polls key state and code
            // that handles events both see the press.
            MIDletBridge.getGameCanvasKeyAccess(view).recordKeyPressed(view, action);
            view.keyPressed(code);
        } else {
            MIDletBridge.getGameCanvasKeyAccess(view).recordKeyReleased(view, action);
            view.keyReleased(code);
        }
        // One frame per edge lets screens react before the next key arrives.
        Game.paint();
    }

    static void click(int code) {
        key(code, true);
        key(code, false);
    }

    static void clicks(int code, int n) {
        for (int i = 0; i < n; i++) {
            click(code);
        }
    }

    /**
     * Fails when there is no current screen, since isInstance(null) is false.
     */
    static void on(Class screen) {
        assertTrue(screen.isInstance(Screen.getCurrent()));
    }

    /**
     * A frame is painted after both the press and the release, as with keys.
     */
    static void tap(int x, int y) {
        view.pointerPressed(x, y);
        Game.paint();
        view.pointerReleased(x, y);
        Game.paint();
    }

    /** Game.paint frames for ms of real time or until that screen is current. */
    static void run(int ms, Class until) throws Exception {
        // Bounded by wall-clock time; with until null it always runs the full ms, about one frame
        // per 10 ms sleep.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && (until == null || !until.isInstance(Screen.getCurrent()))) {
            Game.paint();
            Thread.sleep(10);
        }
    }

    /** Free race, city 0: picks and confirms the event on CitySelectMenu (0 = tap OK), then LoadingScreen loads it. */
    static void start(int event, int confirm) throws Exception {
        // Key 54 (KEY_NUM6 in MIDP) is pressed event times, so event 0 needs no press; eventIndex
        // is checked against event below. confirm is a key code, or 0 to tap the bottom-left
        // corner.
        Race.mode = 1;
        Race.cupIndex = 0;
        Screen.setCurrent(new CitySelectMenu(0));
        clicks(54, event);
        if (confirm == 0) {
            tap(5, Game.screenHeight - 5);
        } else {
            click(confirm);
        }
        on(LoadingScreen.class);
        // LoadingScreen clears the current screen when done; after 10 frames the assertions fail
        // if it has not, and state 0 means the countdown has not ended.
        for (int i = 0; i < 10 && Screen.getCurrent() != null; i++) {
            Game.paint();
        }
        assertNull(Screen.getCurrent());
        assertEquals(4, Game.gameState);
        assertEquals(event, Race.eventIndex);
        assertEquals(0, Race.engine.getState());
    }

    /** Countdown: the riders wait on the grid for about 3 s, then race. */
    static Rider countdown(long length) throws Exception {
        // Units are fixed point with 12 fraction bits: 700 becomes 700 << 12 = 2867200.
        Race.engine.getSimulation().length = length << 12;
        Rider player = Race.engine.getPlayer();
        long grid = player.getProgress();
        // After 2.5 s the riders must still be in state 0 and on the grid; then up to 300 polls of
        // at least 10 ms wait for state 1.
        run(2500, null);
        assertEquals(0, Race.engine.getState());
        assertEquals(grid, player.getProgress());
        for (int i = 0; i < 300 && Race.engine.getState() == 0; i++) {
            run(10, null);
        }
        assertEquals(1, Race.engine.getState());
        return player;
    }

    @Test
    void raceAgainstFiveRidersByKeys() throws Exception {
        device(false);
        // Event 0 confirmed with key -6 holds six riders: the player and five others.
        start(0, -6);
        assertEquals(6, Race.engine.riderCount);
        Rider player = countdown(700);
        run(300, null);
        assertEquals(0, player.speed);
        // Key -1 stays down from here until the results screen appears.
        key(-1, true);
        run(800, null);
        assertTrue(player.speed > 0);
        long lateral = player.getLateralOffset();
        // Holding -4 moves the lateral offset up and holding -3 moves it down.
        key(-4, true);
        run(300, null);
        key(-4, false);
        long right = player.getLateralOffset();
        assertTrue(right > lateral);
        key(-3, true);
        run(300, null);
        key(-3, false);
        assertTrue(player.getLateralOffset() < right);
        run(15000, ResultsScreen.class);
        key(-1, false);
        assertEquals(2, player.getRaceState());
        // ranked by time, fastest first
        Field f = ResultsScreen.class.getDeclaredField("names");
        f.setAccessible(true);
        Vector names = (Vector) f.get(Screen.getCurrent());
        int last = -1;
        for (int i = 0; i < 6; i++) {
            int r = 0;
            while (Race.engine.getRider(r).getName() != names.elementAt(i)) {
                r++;
            }
            assertTrue(Race.engine.getRider(r).getTime() >= last);
            last = Race.engine.getRider(r).getTime();
        }
        assertTrue(last < 1000000);
        assertEquals(3, Game.gameState);
        click(-6);
        on(MainMenu.class);
    }

    @Test
    void dragRaceByTouchWithGearUp() throws Exception {
        device(true);
        start(1, 0);
        assertEquals(2, Race.engine.riderCount);
        Rider player = countdown(1000);
        // A point 10 px from the right edge, above the stacked heights of the pause button, the
        // tachometer and the right touch image plus 10 px; holding it sets accelPressed.
        int x = Game.screenWidth - 10;
        int y = Game.screenHeight - ImageAssets.pauseButton.getHeight() - Race.tachoImage.getHeight()
                - ObjectCache.get("/Touch_right.png").getHeight() - 10;
        view.pointerPressed(x, y);
        run(100, null);
        assertTrue(RaceEngine.accelPressed);
        assertEquals(1, player.gear);
        long end = System.currentTimeMillis() + 15000;
        while (!(Screen.getCurrent() instanceof RaceResultScreen) && System.currentTimeMillis() < end) {
            // Each release and press while a shift is allowed and ready counts as one gear up, so
            // the player ends in gear 2 or higher.
            if (player.canShiftUp() && player.isShiftReady()) {
                view.pointerReleased(x, y);
                view.pointerPressed(x, y);
            }
            run(20, null);
        }
        view.pointerReleased(x, y);
        // 4096 is 1.0 in the 12-bit fixed point used here.
        assertTrue(player.gear >= 2 && player.getRpm() <= 4096);
        on(RaceResultScreen.class);
        tap(5, Game.screenHeight - 5);
        on(MainMenu.class);
        // the button was released on the result screen: the next race starts without throttle
        assertTrue(RaceEngine.accelPressed);
        // Starting a race again clears the flag that was left set.
        start(1, 0);
        assertFalse(RaceEngine.accelPressed);
    }

    @Test
    void timeTrialWithPauseAndContinue() throws Exception {
        device(false);
        // Event 2 confirmed with key 53 is a solo run with one rider.
        start(2, 53);
        assertEquals(1, Race.engine.riderCount);
        Rider player = countdown(500);
        key(-1, true);
        run(500, null);
        // Key -7 pauses: progress must not move during 300 ms; -6 then resumes with no current
        // screen.
        click(-7);
        on(GameMenuScreen.class);
        long progress = player.getProgress();
        run(300, null);
        assertEquals(progress, player.getProgress());
        click(-6);
        assertNull(Screen.getCurrent());
        run(15000, CupResultScreen.class);
        key(-1, false);
        on(CupResultScreen.class);
        // The finish must beat the gold time of event 2.
        assertTrue(player.getTime() < Race.goldTimes[2]);
        click(-6);
        on(MainMenu.class);
    }

    @Test
    void pauseButtonAbortAsksThenReturnsToTitle() throws Exception {
        device(true);
        start(0, 0);
        // The bottom-right corner is the pause button on the touch layout.
        tap(Game.screenWidth - 5, Game.screenHeight - 5);
        on(GameMenuScreen.class);
        // Three presses of 56 and then -6 reach AbortGameScreen; -7 backs out with gameState still
        // 4, and confirming twice lands on MainMenu with state 3.
        clicks(56, 3);
        click(-6);
        on(AbortGameScreen.class);
        click(-7);
        on(GameMenuScreen.class);
        assertEquals(4, Game.gameState);
        clicks(56, 3);
        clicks(-6, 2);
        on(MainMenu.class);
        assertEquals(3, Game.gameState);
    }

    static Track track(int[][] pieces) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Format: a byte count, then six ints for each piece, the first five from the array and
        // the sixth always 0. Two pieces give 1 + 2*6*4 = 49 bytes.
        out.writeByte(pieces.length);
        for (int i = 0; i < pieces.length * 6; i++) {
            out.writeInt(i % 6 < 5 ? pieces[i / 6][i % 6] : 0);
        }
        Track track = new Track();
        track.deserialize(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        return track;
    }

    /** Walks the ring forward from the start: distances grow until it comes back to the start. */
    static int ringNodes(Track track) {
        // Each step must raise distance strictly. The 100000 cap stops a chain that never returns,
        // and assertSame then fails.
        MemoryBlock node = track.startNode;
        long last = -1;
        int count = 0;
        do {
            assertTrue(node.distance > last);
            last = node.distance;
            node = node.next;
            count++;
        } while (node != track.startNode && count < 100000);
        assertSame(track.startNode, node);
        return count;
    }

    @Test
    void trackBuilderClosesTheRing() throws Exception {
        Track city = new Track();
        city.deserialize(new DataInputStream(AssetLoader.open("/gameplay/level0.bin")));
        assertTrue(ringNodes(city) > 1000);
        // The bound is 240000*1024 + (400 << 12) = 247398400 in fixed point.
        assertTrue(city.totalLength > (240000L * 1024 + (400L << 12)));
        // Bezier close of the U-turn: longer than its chord (637), shorter than a half circle
        Track oval = track(new int[][] {{0, 3000, 0, 0, 0}, {1, 1000, 0, 180, 0}, {0, 3000, 0, 0, 0}, {2, 0, 0, 0, 32}});
        ringNodes(oval);
        // Bounds: 3000 + 3000 + 1000 + 637 = 7637 units, with 8000 above.
        assertTrue(oval.totalLength > (7637L << 12) && oval.totalLength < (8000L << 12));
        // an arc that lands on the start closes the ring itself
        int[] leg = {0, 1000, 0, 0, 0};
        int[] turn = {1, 1000, 0, 90, 0};
        Track square = track(new int[][] {leg, turn, leg, turn, leg, turn, leg, turn});
        ringNodes(square);
        // Four 1000-unit legs and four 1000-unit 90-degree arcs give 8000 units, within 20 after
        // dropping the 12 fraction bits.
        assertEquals(8000, square.totalLength >> 12, 20);
        // an open track cannot be built
        boolean built = true;
        try {
            // Any exception from deserialize counts as refusing the open track.
            track(new int[][] {leg, turn});
        } catch (Exception e) {
            built = false;
        }
        assertFalse(built);
    }

    @Test
    void speedTableProjectsRowsAndScales() {
        GameEngine engine = new GameEngine();
        engine.initSpeedTable(240, 320, 80, 82, 120, 4096, 21);
        SpeedTable table = engine.speedTable;
        assertEquals(0, table.findIndex(0));
        // a point as far ahead as the eye is behind the screen lands half way to the vanishing row
        assertEquals(41, table.findIndex(120L << 12));
        assertEquals(79, table.findIndex(1L << 40));
        // Scales are fixed point too: 4096 is full size at distance 0, and 2048 is half size at
        // 120 units.
        assertEquals(4096, table.scaleAtDistance(0));
        assertEquals(2048, table.scaleAtDistance(120L << 12));
        // 50 units seen 120 units ahead shrink to half, 50 << 11.
        assertEquals(50L << 11, table.scaleWithUnit(50L << 12, 120L << 12));
        for (int i = 1; i < table.tableSize; i++) {
            // Gains must be positive and strictly falling from each row to the next.
            assertTrue(table.gainValues[i] > 0 && table.gainValues[i] < table.gainValues[i - 1]);
        }
        assertTrue(table.viewDistance >= 900L << 12);
        // the scale of scenery frames at the draw distance (900 units: row 72)
        assertEquals(table.gainValues[72], engine.getFarScale());
    }

    /** Loads an event by the program's path and makes update steps of 100 ms. */
    static GameEngine loaded(int event) throws Exception {
        device(false);
        start(event, -6);
        // 4096 / 10 = 409 in integer division, about 0.1 of a second in 12-bit fixed point.
        Race.engine.frameTime = 4096 / 10;
        return Race.engine;
    }

    /**
     * Only the given rider is stepped, and it always has the throttle on.
     */
    static void drive(Rider rider, int steps) {
        for (int i = 0; i < steps; i++) {
            rider.accelerate();
            rider.update();
        }
    }

    @Test
    void riderGearsNitroAndFinish() throws Exception {
        GameEngine engine = loaded(1);
        Rider player = engine.getPlayer();
        // startRace is called directly, skipping the real-time countdown.
        engine.startRace();
        // manual box: revs rise in gear 1 until a shift is due; a shift drops them
        assertTrue(player.canShiftUp() && !player.isShiftReady());
        drive(player, 30);
        assertTrue(player.isShiftReady() && player.getRpm() <= 4096);
        long rpm = player.getRpm();
        player.fireAction();
        drive(player, 1);
        assertEquals(1, player.gear);
        assertTrue(player.getRpm() < rpm);
        // Two shifts in a row with no drive step between them take the gear from 1 to 3. After
        // that no upshift is left, and isActive is false.
        player.fireAction();
        player.fireAction();
        assertEquals(3, player.gear);
        assertFalse(player.canShiftUp() || player.isActive());

        engine = loaded(2);
        player = engine.getPlayer();
        engine.startRace();
        // automatic box: gear 4 at top speed; nitro fills in about 14 s, then boosts over top speed
        drive(player, 100);
        assertEquals(3, player.gear);
        assertEquals(4096, player.getSpeed());
        assertFalse(player.isActive());
        // 45 more steps fill nitro to 4096; firing empties it. Speed stays over 4096 for 20 steps
        // and is back at 4096 after 40 more.
        drive(player, 45);
        assertTrue(player.isActive() && player.getNitro() >= 4096);
        player.fireAction();
        assertEquals(0, player.getNitro());
        drive(player, 20);
        assertTrue(player.getSpeed() > 4096);
        drive(player, 40);
        assertEquals(4096, player.getSpeed());
        // unfinished: an estimate; finished: the finish time, kept
        int estimate = player.getTime();
        assertTrue(estimate > 0 && estimate < 1000000);
        // The finish is set 200 units ahead, so 10 steps of 0.1 s must cross it; the time stays
        // fixed after that.
        engine.getSimulation().length = player.getProgress() + (200L << 12);
        drive(player, 10);
        assertEquals(2, player.getRaceState());
        int finish = player.getTime();
        drive(player, 10);
        assertEquals(finish, player.getTime());
    }

    @Test
    void aiRidersRaceAndPassSlowerOnes() throws Exception {
        GameEngine engine = loaded(0);
        Rider slow = engine.getRider(1);
        Rider fast = engine.getRider(2);
        // Both riders start on lateral -2457, the slow one 600 units ahead and the fast one 570
        // units.
        slow.setStartParameters(600L << 12, -2457, 200L << 12, 80L << 12);
        fast.setStartParameters(570L << 12, -2457, 550L << 12, 120L << 12);
        engine.startRace();
        long widest = 0;
        for (int i = 0; i < 150; i++) {
            // Only riders are updated, never the engine, so the idle player stays put.
            for (int r = 0; r < engine.riderCount; r++) {
                engine.getRider(r).update();
            }
            widest = Math.max(widest, Math.abs(fast.getLateralOffset() + 2457));
        }
        // the fast one went round the slow one, and every AI covered ground at speed
        assertTrue(fast.getProgress() > slow.getProgress());
        // More than 2184 off its lane shows the fast rider steered round.
        assertTrue(widest > 2184);
        for (int r = 1; r < engine.riderCount; r++) {
            assertTrue(engine.getRider(r).getProgress() > (2500L << 12));
            assertTrue(Math.abs(engine.getRider(r).getLateralOffset()) <= 3000);
        }
        // The player never accelerated, so it is still at 250 units.
        assertEquals(250L << 12, engine.getPlayer().getProgress());
    }
}
