/*
 * Static hub for the whole game: it holds the screen size, fonts, text table, sound player, option
 * flags and the game state (3 for menus, 4 for racing). init must run before paint, because paint
 * reads fonts and textBundle; the first call loads everything and later calls only restore the
 * display after the app is hidden. Each paint call is one frame. It measures the elapsed time,
 * advances either the race world or the current Screen, renders the same one, then sends queued
 * key and pointer events to the Screen first and the world second. Last, it replaces a closing
 * Screen with its parent.
 */
package unnamed;

import baltorogames.system.Application;

import java.util.Random;
import java.util.Vector;

public final class Game
{
    public static int screenWidth;
    public static int screenHeight;
    public static boolean pointerSupported = false;
    public static BitmapFont fontNormal = null;
    private static BitmapFont fontCurrent = null;
    public static BitmapFont fontLarge = null;
    public static StringTable textBundle = null;
    public static SoundPlayer sound = new SoundPlayer();
    public static boolean localeUnset = true;

    /**
     * The MIDP soft-key codes; GameView.translate passes these through unchanged so that screens
     * can compare against them.
     */
    public static int softLeftKey = -6;
    public static int softRightKey = -7;

    private static boolean started = false;

    private static long startTime = 0L;

    public static boolean inputLocked = false;

    public static boolean muted = false;

    public static boolean soundOn = false;
    private static boolean wasPaused = false;

    public static boolean vibrateOn = false;

    public static int selectedIndex = -1;
    public static int pendingIndex = -1;

    private static boolean showLanguageChoice = true;

    private static boolean firstInit = true;

    public static boolean suspended = false;

    private static Random random = new Random();

    private static boolean firstFrame = true;

    public static boolean gameInitialized = false;

    public static RaceEngine gameWorld;

    private static long lastFrameTime;

    private static long accumulatedTime;

    /**
     * 3 means menus (isMenuState) and 4 means racing (isPlaying); paint ticks and draws gameWorld
     * only at 4 with no Screen current.
     */
    public static int gameState = 3;

    private static long fpsWindowStart = 0L;

    private static int frameCount = 0;

    public static long now() { return System.currentTimeMillis(); }

    public static boolean isPlaying() {
        if (gameState == 4) return true;
        return false;
    }

    public static boolean isMenuState() {
        if (gameState == 3) return true;
        return false;
    }

    public static BitmapFont getFont(int fontIndex) {
        switch (fontIndex) {
        case 0:
            return fontNormal;
        case 1:
            return fontCurrent;
        case 2:
            return fontLarge;
        }
        return null;
    }

    private static Vector wrappedLines = new Vector();

    /**
     * diff * -80 < 0 holds exactly when diff is positive, that is when the width exceeds the
     * height; for 320x240, diff is 80 and 80 * -80 = -6400, so the result is true.
     */
    public static boolean isLandscape() {
        int diff = screenWidth - screenHeight;
        if (screenWidth == screenHeight) return false;
        if (diff * -80 < 0) return true;
        return false;
    }

    /**
     * The pause menu gets no parent, so when it closes paint sets the current Screen to null and
     * the race view comes back.
     */
    public static void showPauseScreen() {
        GameMenuScreen gameMenu = new GameMenuScreen();
        gameMenu.setParentScreen(null);
        Screen.setCurrent(gameMenu);
    }

    public static void showTitle()
    {
        Screen.setCurrent(new MainMenu());
        gameState = 3;
    }

    public static void showSoundPrompt() {
        Screen.setCurrent(new SplashMenu());
    }

    public static void showSplash() {
        Screen.setCurrent(new SplashScreen2());
    }

    public static void init()
    {
        // Only the first call loads resources; every later call takes the else branch, which is
        // the path for returning from being hidden.
        if (firstInit) {
            fontNormal = BitmapFont.load(Layout.fontFile, null);
            fontNormal.kerning = 0;
            fontNormal.marginTop = -14;
            fontNormal.marginBottom = -6;
            fontCurrent = fontNormal;
            fontLarge = fontNormal;
            // A fixed seed makes the Random sequence the same on every launch.
            random.setSeed(10000000L);
            Sprite.setOffset(0, 0);
            OptionsScreen.loadSettings();
            CareerData.loadCareer();

            // The "NULL" default marks an absent property; in that case the player is asked to
            // pick a language.
            String locale = Application.getInstance().getProperty("Glu-Locale", "NULL");
            if (locale.compareTo("NULL") == 0) {
                localeUnset = true;
                showLanguageChoice = true;
            } else {
                localeUnset = false;
                showLanguageChoice = false;
                // Any locale code not listed below keeps index 0.
                OptionsScreen.languageIndex = 0;
                if (locale.compareTo("en") == 0) OptionsScreen.languageIndex = 0;
                if (locale.compareTo("de") == 0) OptionsScreen.languageIndex = 1;
                if (locale.compareTo("es") == 0) OptionsScreen.languageIndex = 2;
                if (locale.compareTo("it") == 0) OptionsScreen.languageIndex = 3;
                if (locale.compareTo("fr") == 0) OptionsScreen.languageIndex = 4;
                if (locale.compareTo("pt") == 0) OptionsScreen.languageIndex = 5;
                if (locale.compareTo("ptbr") == 0) OptionsScreen.languageIndex = 6;
            }

            // This must come after the locale has been resolved, because the table is loaded for
            // the current languageIndex.
            textBundle = StringTable.load("/gameTexts.EEE", OptionsScreen.languageIndex);

            ImageAssets.loadAssets();

            lastFrameTime = System.currentTimeMillis();
            accumulatedTime = 0L;

            gameInitialized = true;
            firstInit = false;

            // A table with only one language overrides any chooser decision and forces index 0.
            if (textBundle.getLanguageCount() == 1) {
                showLanguageChoice = false;
                localeUnset = false;
                OptionsScreen.languageIndex = 0;
            }

            if (showLanguageChoice) {
                Screen.setCurrent(new LanguageScreen());
            }
            else {
                showSoundPrompt();
            }
        } else {
            // The resume path makes the canvas visible again and restarts music, except on the
            // canvas's first show; the flag is then cleared so that later resumes do play.
            Application.canvas.visible = true;
            if ((sound != null) && (!Application.canvas.initialShow)) {
                playMusic();
            }

            Application.canvas.initialShow = false;
        }

        suspended = false;
    }

    /**
     * Returns 0 if the race engine's onInit returns 0; otherwise it returns 1 and puts the game in
     * menu state.
     */
    public static int loadAppData() {
        gameWorld = new RaceEngine();
        if (gameWorld.onInit() == 0) return 0;
        System.out.println("ApplicationData.loadApp()... OK");
        gameState = 3;
        return 1;
    }

    public static boolean isLeftPressed()
    {
        // On touch devices the held-direction queries always report false, so steering has to come
        // from pointer events.
        if (pointerSupported) return false;
        return Application.canvas.isLeftHeld();
    }

    public static boolean isRightPressed()
    {
        if (pointerSupported) return false;
        return Application.canvas.isRightHeld();
    }

    public static boolean isUpPressed()
    {
        if (pointerSupported) return false;
        return Application.canvas.isUpHeld();
    }

    public static boolean isDownPressed()
    {
        if (pointerSupported) return false;
        return Application.canvas.isDownHeld();
    }

    public static void pauseSound()
    {
        suspended = true;
        sound.stop();
    }

    /**
     * Nothing plays when the sound option is off; otherwise the menu state picks mainmenu.mid and
     * any other state picks the race track.
     */
    public static void playMusic()
    {
        if (OptionsScreen.soundOn) {
            if (isMenuState())
                sound.play("/mainmenu.mid");
            else
                sound.play("/galaxy_3.mid");
        }
    }

    /**
     * Called from GameView.showNotify; a ContinueScreen is shown only when the game is in menu
     * state.
     */
    public static void resumeMenu()
    {
        suspended = false;
        if (gameState == 3)
            Screen.setCurrent(new ContinueScreen());
    }

    /**
     * Settings and career progress are saved before the sound stops.
     */
    public static void saveAndStopMusic()
    {
        OptionsScreen.saveSettings();
        CareerData.saveCareer();
        if (sound != null) sound.stop();
    }

    public static void markNotReady() {
        gameInitialized = false;
    }

    public static void paint() {
        screenWidth = Application.canvas.getWidth();
        screenHeight = Application.canvas.getHeight();

        // landscape is not supported: only a message is shown
        if (isLandscape()) {
            // Both input queues are emptied so that presses made while the warning is up are not
            // replayed after rotating back.
            InputQueue.clearKeys();
            InputQueue.clearPointers();

            // Width and height are swapped, so from here on screenHeight holds the canvas width;
            // the fill and clip therefore still cover the whole canvas, and msgX is its horizontal
            // centre.
            screenHeight = Application.canvas.getWidth();
            screenWidth = Application.canvas.getHeight();
            // If a race is running with no overlay, the pause menu is pushed, so rotating back
            // lands on a menu instead of live play.
            if ((gameState != 3) && (Screen.getCurrent() == null)) {
                showPauseScreen();
            }
            GraphicsHelper.setColor(0);
            GraphicsHelper.setClip(0, 0, screenHeight, screenWidth);
            GraphicsHelper.fillRect(0, 0, screenHeight, screenWidth);
            String orientationMsg = textBundle.lookup(
                OptionsScreen.languageIndex,
                "ID_NO_LANDSCAPE");
            wrappedLines = TextUtil.wrapText(orientationMsg,
                fontNormal.getText("+"),
                screenHeight, 0);
            int msgX = screenHeight / 2;
            int msgY = screenWidth / 2;
            int lineSpacing = fontNormal.getCellHeight();
            for (int i = 0; i < wrappedLines.size(); i++) {
                TextUtil.drawText(
                    (String)wrappedLines.elementAt(i),
                    msgX, msgY + i * lineSpacing, 17, 0);
            }
            GraphicsHelper.flushScreen();
            // Returning early skips the timing code, so lastFrameTime goes stale; the next normal
            // frame's delta then hits the 100 ms cap.
            return;
        }

        frameCount++;
        // frameCount counts frames inside a one-second window; once 1000 ms have passed, both the
        // window start and the count restart.
        if (System.currentTimeMillis() - fpsWindowStart >= 1000L) {
            fpsWindowStart = System.currentTimeMillis();
            frameCount = 0;
        }

        long frameDelta = 0L;
        long currentTime;

        // The first frame has no previous timestamp, so it advances by 0 ms.
        if (firstFrame) {
            firstFrame = false;
            currentTime = System.currentTimeMillis();
            accumulatedTime = 0L;
            lastFrameTime = currentTime;
        } else {
            currentTime = System.currentTimeMillis();
            frameDelta = currentTime - lastFrameTime;

            // Long gaps are capped: after a 250 ms stall, frameDelta becomes 100, so the world and
            // screens move at most 100 ms per frame.
            if (frameDelta > 100L) frameDelta = 100L;
        }

        accumulatedTime += frameDelta;
        lastFrameTime = currentTime;

        if (!suspended) {
            if (!suspended) {
                // The world ticks only while racing with no Screen overlaid; when a Screen exists
                // it is updated instead, and resetLayout and onShow run on it before every update.
                if ((gameState == 4) &&
                    (Screen.getCurrent() == null)) {
                    gameWorld.tick((int)frameDelta);
                }

                if (Screen.getCurrent() != null) {
                    Screen.getCurrent().resetLayout();
                    Screen.getCurrent().onShow();
                    Screen.getCurrent().update((int)frameDelta);
                }

                // The world is drawn only in the same condition under which it was ticked, so the
                // world and a Screen are never both drawn in one frame.
                if ((gameState == 4) &&
                    (Screen.getCurrent() == null)) {
                    gameWorld.paint();
                }

                if (Screen.getCurrent() != null) {
                    Screen.getCurrent().render();
                }
                Toggles.reset();
                GraphicsHelper.flushScreen();
            } else {
                lastFrameTime = System.currentTimeMillis();
                accumulatedTime = 0L;

                if (Screen.getCurrent() != null) {
                    Screen.getCurrent().resetLayout();
                    Screen.getCurrent().onShow();
                    Screen.getCurrent().update((int)frameDelta);
                }
                if (Screen.getCurrent() != null) {
                    Screen.getCurrent().render();
                }
                GraphicsHelper.flushScreen();
            }

        }
        else
        {
            // While suspended nothing is updated or drawn, and the clock is re-based so that
            // resuming starts from a small delta.
            lastFrameTime = System.currentTimeMillis();
            accumulatedTime = 0L;
        }

        // Each key is peeked, offered to the current Screen and, only if there is no Screen,
        // offered to the world; a Screen that returns false still swallows the key. The key is
        // popped only after dispatch.
        for (;;) {
            TextUtil keyEvent = InputQueue.peekKey(false);
            if (keyEvent == null) break;

            boolean handled = false;
            if (Screen.getCurrent() != null) {
                handled = Screen.getCurrent().handleKey(keyEvent);
            }

            if ((!handled) && (gameWorld != null) &&
                (Screen.getCurrent() == null)) {
                gameWorld.onKey(keyEvent);
            }
            InputQueue.popKey();
        }

        // Anything still queued is discarded so that each frame starts with an empty key queue.
        InputQueue.clearKeys();

        // Pointer events follow the same routing as keys: Screen first, world only when no Screen
        // is current.
        for (;;) {
            InputEvent pointerEvent = InputQueue.peekPointer(false);
            if (pointerEvent == null) break;

            boolean handled = false;
            if (Screen.getCurrent() != null) {
                handled = Screen.getCurrent().handlePointer(pointerEvent);
            }

            if ((!handled) && (gameWorld != null) &&
                (Screen.getCurrent() == null))
            {
                gameWorld.onPointer(pointerEvent);
            }

            InputQueue.popPointer();
        }

        InputQueue.clearPointers();

        // A closing Screen is replaced by its parent, which is told to resume; a null parent
        // leaves no Screen, which returns to the race view.
        if ((Screen.getCurrent() != null) &&
            (Screen.getCurrent().isClosing())) {
            Screen nextScreen = Screen.getCurrent().getParentScreen();
            Screen.setCurrent(nextScreen);
            if (nextScreen != null)
                nextScreen.onResume();
        }
    }
}
