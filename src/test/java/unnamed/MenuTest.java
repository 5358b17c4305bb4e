/*
 * Drives the menus the way the game loop does. Each key or pointer event goes into InputQueue, and
 * Game.paint follows it, so one frame handles each press and each release. start builds a keypad
 * device, an Application with a GameView canvas, and a 240x320 off-screen target, then calls
 * Game.init, which must open LanguageScreen. The tests share static state: the current Screen,
 * Game.textBundle and OptionsScreen.languageIndex. Tests that change the language call language(0)
 * at the end so later tests find English texts.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import baltorogames.system.Application;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import javax.microedition.lcdui.Image;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

/** The menus as the game loop drives them: keys and taps into InputQueue, one Game.paint per event. */
public class MenuTest {
    /**
     * These are the soft-key codes as InputQueue receives them. GameView passes -6 and -7 through
     * unchanged.
     */
    static final int OK = -6, BACK = -7;

    @BeforeAll
    static void start() throws Exception {
        MicroEmuTestSupport.init(null);
        // Swaps the default device that init installed for the keypad device.
        DeviceFactory.setDevice(DeviceImpl.create(DeviceImpl.getEmulatorContext(), MenuTest.class.getClassLoader(),
                "keypad/device.xml", J2SEDevice.class));
        new Application();
        Application.canvas = new GameView();
        Game.screenWidth = 240;
        Game.screenHeight = 320;
        // Gives Game.paint an off-screen 240x320 image to draw on.
        GraphicsHelper.setGraphics(Image.createImage(240, 320).getGraphics());
        Game.init();
        assertTrue(cur() instanceof LanguageScreen);
    }

    static Screen cur() {
        return Screen.getCurrent();
    }

    static void push(int code, boolean down) {
        InputQueue.pushKey(code, down);
        Game.paint();
    }

    static void key(int code) {
        push(code, true);
        push(code, false);
    }

    /**
     * Pointer state 1 is the press and 0 the release. Each one gets its own frame.
     */
    static void tap(int x, int y) {
        InputQueue.pushPointer(x, y, 1);
        Game.paint();
        InputQueue.pushPointer(x, y, 0);
        Game.paint();
    }

    /** Centre of row i in a list of n rows (band 96..256, rows 26 px). */
    static int rowY(int n, int i) {
        // Integer division applies. For example, n = 5, i = 2 gives 96 + 15 + 52 + 13 = 176, and n
        // = 6, i = 2 gives 96 + 2 + 52 + 13 = 163. With more than six rows the offset turns
        // negative, for example -11 for n = 7.
        return 96 + (160 - n * 26) / 2 + i * 26 + 13;
    }

    static String label(int row) {
        // List rows use item ids starting at 1000, so row 0 is item 1000.
        return cur().findItem(1000 + row).label;
    }

    static void show(Screen s) {
        Screen.setCurrent(s);
        Game.paint();
    }

    static void language(int n) {
        // Sets the index and the bundle directly, without going through OptionsScreen.
        OptionsScreen.languageIndex = n;
        Game.textBundle = StringTable.load("/gameTexts.EEE", n);
    }

    /**
     * Spaces the paints at least 25 ms apart, so 20 frames take at least 500 ms.
     */
    static void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            Thread.sleep(25);
            Game.paint();
        }
    }

    @Test
    void languageListPicksTheTexts() {
        show(new LanguageScreen());
        // '8' moves down one row, so OK picks language 1, German. The screen then passes to
        // SplashMenu.
        key('8');
        key(OK);
        assertEquals(1, OptionsScreen.languageIndex);
        assertTrue(cur() instanceof SplashMenu);
        Game.showTitle();
        assertEquals("Freies Rennen", label(0));
        show(new LanguageScreen());
        // Row 2 of 6 is at y 163, which picks language 2, Spanish.
        tap(120, rowY(6, 2));
        assertEquals(2, OptionsScreen.languageIndex);
        assertEquals("¿Activar el sonido?", Game.textBundle.lookup(2, "SPLASH_ENABLESOUND"));
        Game.showTitle();
        assertEquals("Carrera libre", label(0));
        language(0);
    }

    @Test
    void soundPromptLeadsOnEitherWay() {
        show(new SplashMenu());
        key(OK);
        assertTrue(cur() instanceof LogoScreen);
        assertTrue(OptionsScreen.soundOn && Game.sound.isEnabled());
        show(new SplashMenu());
        // The bottom-right soft key refuses sound, and the next assertion checks that both the
        // flag and the player are off.
        tap(220, 310);
        assertTrue(cur() instanceof LogoScreen);
        assertFalse(OptionsScreen.soundOn || Game.sound.isEnabled());
        show(new SplashMenu());
        // '5' accepts in the same way OK does.
        key('5');
        assertTrue(cur() instanceof LogoScreen && OptionsScreen.soundOn);
    }

    @Test
    void mainMenuOpensItsFiveScreens() {
        Class[] opens = {CarSelectMenu.class, IntroStoryScreen.class, OptionsScreen.class, HelpMenu.class,
                ExitScreen.class};
        // The loop relies on showTitle starting the list at row 0 each time. Row i is reached with
        // i presses of '8', and even rows fire with '5', odd rows with OK.
        for (int i = 0; i < 5; i++) {
            Game.showTitle();
            Game.paint();
            if (i == 2) {
                // Row 2 is tapped instead, at y 176.
                tap(120, rowY(5, i));
            } else {
                for (int j = 0; j < i; j++) {
                    key('8');
                }
                key(i % 2 == 0 ? '5' : OK);
            }
            assertSame(opens[i], cur().getClass());
        }
    }

    @Test
    void optionsToggleSoundCycleLanguageAndReset() {
        language(0);
        // State 3 is the menus, as PlatformTest shows for showNotify.
        Game.gameState = 3;
        Game.sound.disable();
        OptionsScreen.soundOn = false;
        show(new OptionsScreen());
        assertEquals("Sound: off", label(0));
        key('5');
        assertEquals("Sound: on", label(0));
        assertTrue(Game.sound.isEnabled());
        key('8');
        // Moves to row 1, the language, and cycles it from English to German. Both labels then
        // show German texts.
        key(OK);
        assertEquals(1, OptionsScreen.languageIndex);
        assertEquals("Sprache: Deutsch", label(1));
        assertEquals("Ton: an", label(0));
        // Row 2 of 3 is at y 202, which opens ResetDataMenu.
        tap(120, rowY(3, 2));
        assertTrue(cur() instanceof ResetDataMenu);
        key(BACK);
        assertTrue(cur() instanceof ContinueCareerScreen);
        show(new ResetDataMenu(0));
        key(OK);
        assertTrue(cur() instanceof IntroStoryScreen);
        show(new OptionsScreen());
        key(BACK);
        assertTrue(cur() instanceof MainMenu);
        OptionsScreen.languageIndex = 2;
        // Loads the bundle for the language index set just above.
        OptionsScreen.reloadTexts();
        assertEquals("Carrera libre", Game.textBundle.lookup(2, "TID_FREE_RACE"));
        language(0);
    }

    @Test
    void helpPagesScrollAndReturn() throws InterruptedException {
        // Index 4 is French, in the order en de es it fr pt ptbr.
        language(4);
        Game.gameState = 3;
        // The same HelpMenu is shown on each pass and keeps its selection. On the third pass, one
        // more '8' therefore reaches row 2.
        HelpMenu help = new HelpMenu();
        for (int i = 0; i < 3; i++) {
            show(help);
            key(i == 0 ? '5' : '8');
            if (i > 0) {
                key(OK);
            }
            Screen page = cur();
            assertTrue(page instanceof BackgroundScreen);
            if (i == 1) {
                // the French game modes run one line past the box: scrolls by 2/8 and the arrows
                frames(2);
                // Items 100 and 101 are the up and down arrows. At the top only the down arrow
                // shows.
                assertFalse(page.findItem(100).visible);
                assertTrue(page.findItem(101).visible);
                key('8');
                frames(20);
                assertEquals(-12, ((ScrollingTextMenu) page).scrollPosition);
                assertTrue(page.findItem(100).visible);
                // Taps the up arrow, and the scroll returns to 0.
                tap(120, 52);
                frames(20);
                assertEquals(0, ((ScrollingTextMenu) page).scrollPosition);
            }
            key(BACK);
            assertTrue(cur() instanceof HelpMenu);
        }
        key(BACK);
        assertTrue(cur() instanceof MainMenu);
        language(0);
    }

    @Test
    void quitAsksThenEndsTheMidlet() {
        final MicroEmulator emu = MIDletBridge.getMicroEmulator();
        final boolean[] destroyed = {false};
        // Wraps the real emulator in a proxy that forwards every call and records whether
        // notifyDestroyed was called.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MenuTest.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                        destroyed[0] |= m.getName().equals("notifyDestroyed");
                        return m.invoke(emu, a);
                    }
                }));
        show(new ExitScreen());
        key(BACK);
        assertTrue(cur() instanceof MainMenu);
        assertFalse(destroyed[0]);
        show(new ExitScreen());
        // The bottom-left soft key confirms the quit.
        tap(20, 310);
        assertTrue(destroyed[0]);
        MIDletBridge.setMicroEmulator(emu);
    }

    @Test
    void listsMoveWrapAndSelect() {
        language(0);
        Game.showTitle();
        Game.paint();
        // Raw codes -2 and -1 become '8' and '2'. The rows go 0 to 1, back to 0, then wrap up to
        // the last of five rows, 4, then wrap down to 0.
        int[] arrows = {-2, -1, -1, -2};
        int[] expect = {1, 0, 4, 0};
        for (int i = 0; i < 4; i++) {
            // the arrows come through GameView, which turns them into '8' and '2'
            Application.canvas.keyPressed(arrows[i]);
            Game.paint();
            Application.canvas.keyReleased(arrows[i]);
            Game.paint();
            // A second paint after the release is needed before the selection is checked.
            Game.paint();
            assertEquals(expect[i], ((MainMenu) cur()).selectedIndex);
            assertTrue(cur().findItem(1000 + expect[i]).isFocused());
        }
        key('2');
        assertEquals(4, ((MainMenu) cur()).selectedIndex);
        key('8');
        key('8');
        // From row 4, the first '8' wraps to 0 and the second moves to 1.
        assertEquals(1, ((MainMenu) cur()).selectedIndex);
        // -5 becomes '5' in GameView and fires row 1, which opens IntroStoryScreen.
        Application.canvas.keyPressed(-5);
        Game.paint();
        Application.canvas.keyReleased(-5);
        Game.paint();
        assertTrue(cur() instanceof IntroStoryScreen);
    }

    /** Records which hook each input reaches. */
    static class Probe extends Screen {
        StringBuffer log = new StringBuffer();

        /**
         * The soft keys become items 1 (OK) and 2 (Back). The button whose id is 7 sits at
         * 100,100.
         */
        Probe() {
            setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton,
                    ImageAssets.backButtonSelected);
            addItem(new MenuItem(100, 100, ImageAssets.buttonGrey, ImageAssets.buttonSelected, ImageAssets.buttonGrey, 7));
        }

        /**
         * Returns true so that each hook can log and return its own result in a single expression.
         */
        boolean note(String s) {
            log.append(s).append(' ');
            return true;
        }

        public void paintFrame() {
        }

        public void paintBody() {
        }

        public boolean onFireAccept() { return note("accept"); }
        public boolean onFireBack() { return note("back"); }
        public boolean onLeftKey() { return note("leftKey"); }
        public boolean onRightKey() { return note("rightKey"); }
        public boolean pressUp() { return note("pressUp"); }
        public boolean pressDown() { return note("pressDown"); }
        public boolean onUp() { return note("up"); }
        public boolean onDown() { return note("down"); }
        public boolean onLeft() { return note("left"); }
        public boolean onRight() { return note("right"); }

        /**
         * Logs a press as + and a release as -, then leaves the handling to Screen.
         */
        public boolean activateItem(int id, boolean pressed) {
            note("item" + id + (pressed ? "+" : "-"));
            return super.activateItem(id, pressed);
        }
    }

    @Test
    void screenDispatchesKeysAndPointers() {
        Probe p = new Probe();
        show(p);
        int[] codes = {OK, BACK, '5', '2', '8', '4', '6'};
        for (int i = 0; i < codes.length; i++) {
            // Press and release get separate frames so the soft key's state can be checked while
            // it is held.
            push(codes[i], true);
            if (i < 3) {
                // OK and '5' highlight the OK soft key, Back its own
                MenuItem soft = p.findItem(i == 1 ? 2 : 1);
                assertTrue(soft.isPressed() && soft.isFocused());
            }
            push(codes[i], false);
            assertFalse(p.findItem(1).isPressed() || p.findItem(2).isPressed());
        }
        // '2' calls pressUp and then up, '8' calls pressDown and then down, and '4' and '6' call
        // the key hook first and then the move hook.
        assertEquals("accept back accept pressUp up pressDown down leftKey left rightKey right ", p.log.toString());
        p.log.setLength(0);
        p.refreshSelection();
        // a release fires only an item that is pressed or focused; press and release may share a frame
        InputQueue.pushPointer(150, 110, 0);
        Game.paint();
        InputQueue.pushPointer(150, 110, 1);
        InputQueue.pushPointer(150, 110, 0);
        Game.paint();
        // Soft-key releases log accept or back, not item1- or item2-. The tap at 5,5 hits no item
        // and logs nothing.
        tap(20, 310);
        tap(220, 310);
        tap(5, 5);
        assertTrue(p.findItem(1).isFocused() && !p.findItem(1).isPressed());
        assertEquals("item7+ item7- item1+ accept item2+ back ", p.log.toString());
    }

    @Test
    void pagedListPagesAndWraps() {
        BaseScreen list = new BaseScreen();
        for (int i = 0; i < 8; i++) {
            list.addItem("row" + i);
        }
        show(list);
        // U and D tap the up and down arrows; ^ and v mark the arrows shown
        String[] steps = {"", "888888", "8", "8", "2", "U", "22222", "D"};
        // The page holds six rows. "888888" moves to row 6 and shows rows 1 to 6. The next '8'
        // shows rows 2 to 7 with no down arrow, and the one after wraps to row 0. '2' then wraps
        // to row 7. U only moves the selection up to 6, "22222" scrolls to rows 1 to 6, and D
        // moves it down to 2 without scrolling.
        String[] pages = {"012345v", "^123456v", "^234567", "012345v", "^234567", "^234567", "^123456v", "^123456v"};
        int[] sel = {0, 6, 7, 0, 7, 6, 1, 2};
        for (int s = 0; s < steps.length; s++) {
            for (int c = 0; c < steps[s].length(); c++) {
                char ch = steps[s].charAt(c);
                if (ch == 'U' || ch == 'D') {
                    tap(120, ch == 'U' ? 78 : 260);
                } else {
                    key(ch);
                }
            }
            Game.paint();
            String rows = list.findItem(100).visible ? "^" : "";
            for (int i = 0; i < 8; i++) {
                rows += list.findItem(1000 + i).visible ? "" + i : "";
            }
            rows += list.findItem(101).visible ? "v" : "";
            assertEquals(pages[s], rows);
            assertEquals(sel[s], list.selectedIndex);
            assertTrue(list.findItem(1000 + sel[s]).isFocused());
        }
        // an arrow whose pictures are missing paints nothing
        new AnimatedItem(0, 0, ImageAssets.scrollUpIcon, null, 100).paint();
    }
}
