/*
 * Tests the platform layer in two ways. The last test starts the real MIDlet through
 * MicroEmulator's Headless launcher, in the emulator's own class loader, and drives it with key
 * events through DisplayAccess. It polls that loader's Screen.current by reflection. The other
 * tests call the same classes directly in the test class loader, after setUp's Game.init, and each
 * restores the canvas, graphics and game state it changes. The ordering keeps the launcher test
 * last, because unannotated tests take JUnit's default order, Integer.MAX_VALUE / 2.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import baltorogames.system.Application;
import java.lang.reflect.Field;
import java.util.Arrays;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The start, the MIDlet life cycle, saves, input and the font. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlatformTest {
    /**
     * The portrait target for the tests. It is put back after a test draws elsewhere.
     */
    private static Image screen;

    @BeforeAll
    static void setUp() throws Exception {
        MicroEmuTestSupport.init(null);
        // Set before Game.init and answered by the emulator stub's getAppProperty.
        MicroEmuTestSupport.APP_PROPERTIES.put("Glu-Locale", "en");
        new Application();
        Application.canvas = new GameView();
        Game.screenWidth = 240;
        Game.screenHeight = 320;
        screen = Image.createImage(240, 320);
        GraphicsHelper.setGraphics(screen.getGraphics());
        Game.init();
    }

    // --- the MIDlet in the emulator (its classes come from the emulator's class loader) ---

    private static String current() throws Exception {
        // The MIDlet's classes load separately, so its Screen is a different class from the test's
        // Screen. The field has to be read through that class loader.
        ClassLoader l = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        Field f = l.loadClass("unnamed.Screen").getDeclaredField("current");
        f.setAccessible(true);
        Object s = f.get(null);
        // "none" means no screen is current, which is what waitFor expects during a race.
        return s == null ? "none" : s.getClass().getSimpleName();
    }

    private static void waitFor(String name) throws Exception {
        // Polls for up to 300 × 50 ms, about 15 s. The assertion then reports the last screen
        // seen.
        for (int i = 0; i < 300 && !current().equals(name); i++) Thread.sleep(50);
        assertEquals(name, current());
    }

    private static void key(int code) throws Exception {
        DisplayAccess da = MIDletBridge.getMIDletAccess().getDisplayAccess();
        da.keyPressed(code);
        // The pauses give the emulated game loop time to handle the press and the release
        // separately.
        Thread.sleep(60);
        da.keyReleased(code);
        Thread.sleep(150);
    }

    @Test
    @Order(Integer.MAX_VALUE)   // last: it replaces the test emulator
    void midletStartsPausesResumesAndQuits() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--device", "keypad/device.xml",
                "baltorogames.system.Application", "--propertiesjad", "unnamed.jad"});
        waitFor("LanguageScreen");
        key(-6);                                   // English
        waitFor("SplashMenu");
        key(-7);                                   // sound off
        key(-5);                                   // skip the logos
        key(-5);
        waitFor("MainMenu");                       // after the loading splash

        MIDletAccess midlet = MIDletBridge.getMIDletAccess();
        midlet.pauseApp();                         // saves settings and career
        // Both record stores must exist after the pause.
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).containsAll(Arrays.asList("Configuration", "UserCareer")));
        midlet.startApp();
        waitFor("ContinueScreen");
        key(-6);
        waitFor("MainMenu");

        key(-6);                                   // Free race: car, city, event
        waitFor("CarSelectMenu");
        key(-6);
        waitFor("CitySelectScreen");
        key(-6);
        waitFor("CitySelectMenu");
        key(-6);
        waitFor("none");                           // racing
        midlet.pauseApp();
        waitFor("GameMenuScreen");
        midlet.startApp();
        // Waits and checks again, confirming that the resumed game stays on the pause menu.
        Thread.sleep(300);
        waitFor("GameMenuScreen");
        key(-6);                                   // Continue
        waitFor("none");

        key(-7);                                   // pause, Quit race, OK
        waitFor("GameMenuScreen");
        key(50);
        key(-6);
        waitFor("AbortGameScreen");
        key(-6);
        waitFor("MainMenu");
        key(50);                                   // Quit, OK
        key(-6);
        waitFor("ExitScreen");
        key(-6);
        // Waits up to 5 s for the current MIDlet to stop being the game's class.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet().getClass().getName().startsWith("baltorogames"); i++)
            Thread.sleep(50);
        assertFalse(MIDletBridge.getCurrentMIDlet().getClass().getName().startsWith("baltorogames"));
    }

    // --- the same classes in the test ---

    @Test
    void settingsAndCareerWrittenOnSaveAreReadBack() {
        SoundPlayer.volume = 37;
        Game.selectedIndex = 2;
        Game.pendingIndex = 5;
        CareerData.selectedCar = 4;
        NameEntryScreen.playerName = "Ann";
        // The values are saved, overwritten, then loaded from the in-memory record stores and
        // compared.
        Game.saveAndStopMusic();
        SoundPlayer.volume = 0;
        Game.selectedIndex = Game.pendingIndex = CareerData.selectedCar = -1;
        NameEntryScreen.playerName = "";
        assertTrue(OptionsScreen.loadSettings());
        CareerData.loadCareer();
        assertEquals(37, SoundPlayer.volume);
        assertEquals(2, Game.selectedIndex);
        assertEquals(5, Game.pendingIndex);
        assertEquals(4, CareerData.selectedCar);
        assertEquals("Ann", NameEntryScreen.playerName);
    }

    @Test
    void gameViewTranslatesKeysAndPausesOnHide() {
        GameView view = new GameView();
        // Each pair is a raw code and the code queued for it. The arrows and -5 become digit keys,
        // and every other code passes through unchanged.
        int[][] keys = {{-1, '2'}, {-2, '8'}, {-3, '4'}, {-4, '6'}, {-5, '5'}, {-6, -6}, {-7, -7}, {'7', '7'}, {35, 35}};
        InputQueue.clearKeys();
        for (int i = 0; i < keys.length; i++) {
            view.keyPressed(keys[i][0]);
            // peekKey(false) looks at the head of the queue and popKey removes it, so each pair is
            // checked in turn.
            TextUtil k = InputQueue.peekKey(false);
            assertEquals(keys[i][1], k.keyCode);
            assertTrue(k.pressed);
            InputQueue.popKey();
        }
        view.keyReleased(-1);
        assertFalse(InputQueue.peekKey(false).pressed);
        // Clears the queue so no key left here reaches other tests.
        InputQueue.clearKeys();

        Screen first = new SplashMenu();
        Screen.setCurrent(first);
        view.showNotify();                         // the first show keeps the start screen
        assertSame(first, Screen.getCurrent());
        Game.gameState = 4;                        // hidden in a race: pause menu, game suspended
        Screen.setCurrent(null);
        view.hideNotify();
        assertTrue(Screen.getCurrent() instanceof GameMenuScreen);
        assertTrue(Game.suspended);
        Game.gameState = 3;                        // shown again in the menus: continue screen
        view.showNotify();
        assertTrue(Screen.getCurrent() instanceof ContinueScreen);
        assertFalse(Game.suspended);
    }

    @Test
    void landscapeShowsOnlyTheMessage() {
        GameView portrait = Application.canvas;
        Application.canvas = new GameView() {
            public int getWidth() { return 320; }
            public int getHeight() { return 240; }
        };
        Game.gameState = 4;
        Screen.setCurrent(null);
        InputQueue.pushKey('5', true);
        Image landscape = Image.createImage(320, 240);
        GraphicsHelper.setGraphics(landscape.getGraphics());
        Game.paint();
        // The canvas, the graphics and the game state are put back before asserting, so a failure
        // leaves later tests unaffected.
        GraphicsHelper.setGraphics(screen.getGraphics());
        Application.canvas = portrait;
        Game.gameState = 3;
        assertTrue(Screen.getCurrent() instanceof GameMenuScreen);   // a race is paused
        assertNull(InputQueue.peekKey(false));                      // keys are dropped
        int[] rgb = new int[320 * 240];
        landscape.getRGB(rgb, 0, 320, 0, 0, 320, 240);
        int lit = 0;
        for (int i = 0; i < rgb.length; i++) if ((rgb[i] & 0xFFFFFF) != 0) lit++;
        // The count must lie between 50 and 7680 non-black pixels (240 * 320 / 10), so the text is
        // there and the screen is mostly black.
        assertTrue(lit > 50 && lit < 240 * 320 / 10, "text on black: " + lit);
    }

    @Test
    void bitmapFontDecodesMeasuresAndAnchors() {
        BitmapFont f = Game.getFont(0);
        assertSame(f, Game.getFont(2));
        assertNull(Game.getFont(3));
        // Carriage return 13 decodes as a space, é at 0xE9 is kept, and 0xFF and the euro sign
        // become '?'.
        assertEquals(' ', f.decodeChar((short) 13));
        assertEquals(0xE9, f.decodeChar((short) 0xE9));
        assertEquals('?', f.decodeChar((short) 0xFF));   // never the paragraph separator
        assertEquals('?', f.decodeChar((short) 0x20AC));
        assertEquals("a ?", f.getText("a\r\u20ac"));
        // The font's height is its cell height minus 20, and a space is a third of a cell wide.
        assertEquals(f.getCellHeight() - 20, f.getHeight());
        assertTrue(f.getHeight() > 0);
        assertEquals(f.getCellHeight() / 3, f.width(" "));
        // A trailing 0xFF separator adds no width.
        assertEquals(f.width("W"), f.width("W\u00ff"));
        f.kerning = 2;
        // With kerning set to 2, measuring "AB" must still equal the sum of its two letters.
        assertEquals(f.width("A") + f.width("B"), f.width("AB"));
        f.kerning = 0;

        int w = f.width("HH");
        Image img = Image.createImage(240, 100);
        GraphicsHelper.setGraphics(img.getGraphics());
        // Anchor 40 is Graphics.RIGHT (8) plus BOTTOM (32).
        f.draw("HH", 120, 60, 40);                 // RIGHT | BOTTOM
        GraphicsHelper.setGraphics(screen.getGraphics());
        int[] rgb = new int[240 * 100];
        img.getRGB(rgb, 0, 240, 0, 0, 240, 100);
        int minX = 240, maxX = -1, minY = 100, maxY = -1;
        for (int i = 0; i < rgb.length; i++) {
            // A new mutable image starts white, so only ink that is not white is measured.
            if ((rgb[i] & 0xFFFFFF) == 0xFFFFFF) continue;
            minX = Math.min(minX, i % 240); maxX = Math.max(maxX, i % 240);
            minY = Math.min(minY, i / 240); maxY = Math.max(maxY, i / 240);
        }
        // The ink must end left of x = 120 and reach past 120 - w / 2. Its bottom must be within 2
        // px of y = 60.
        assertTrue(minX >= 120 - w && maxX < 120 && maxX > 120 - w / 2, minX + ".." + maxX);
        assertTrue(minY >= 60 - f.getHeight() - 2 && maxY <= 62, minY + ".." + maxY);
    }

    @Test
    void spriteScalesFramesByAspectRatio() throws Exception {
        Sprite s = new Sprite();
        // The array {32, 0} asks for two frame widths. Frame 0's height keeps the source's aspect
        // ratio: a 64x48 source gives 32 * 48 / 64 = 24.
        assertEquals(1, s.load("/gameplay/tacho.png", 0, 1, new int[] {32, 0}));
        assertEquals(2, s.frames.length);
        assertEquals(32, s.frames[0].getWidth());
        assertEquals(32 * s.getHeight() / s.getWidth(), s.frames[0].getHeight());
        // A requested width of 0 still yields a frame 1 px wide.
        assertEquals(1, s.frames[1].getWidth());   // far widths may be 0
    }
}
