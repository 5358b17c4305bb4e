package baltorogames.system;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.GameView;
import unnamed.GraphicsHelper;
import unnamed.Screen;

/**
 * The MIDlet: shows the canvas and runs the game loop on its own thread.
 */
public class Application extends MIDlet implements Runnable {
    /**
     * Static, so a resume finds the existing canvas; startApp treats null as the first start.
     */
    public static GameView canvas = null;
    private static Application instance = null;
    /**
     * Cleared by destroyApp and quit, and read by the loop thread, so it is volatile.
     */
    private volatile boolean running = false;

    public Application() {
        instance = this;
    }

    public static Application getInstance() {
        return instance;
    }

    public String getProperty(String key, String defaultValue) {
        String value = getAppProperty(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Runs on the first start and on every resume; only the first start creates the canvas and the
     * loop thread.
     */
    protected void startApp() {
        if (canvas == null) {
            canvas = new GameView();
            Display.getDisplay(this).setCurrent(canvas);
            running = true;
            new Thread(this).start();
        } else {
            // Resume; the host may skip showNotify: the continue screen in the menus once loaded,
            // then Game.init's second branch (music).
            if (Game.gameWorld != null) Game.resumeMenu();
            Game.init();
        }
    }

    protected void pauseApp() {
        // The host may skip hideNotify: a race gets its pause menu here.
        if (Game.gameState != 3 && Screen.getCurrent() == null) Game.showPauseScreen();
        Game.pauseSound();
        Game.saveAndStopMusic();
    }

    protected void destroyApp(boolean unconditional) {
        Game.saveAndStopMusic();
        running = false;
    }

    public static void quit() {
        Game.saveAndStopMusic();
        instance.running = false;
        instance.notifyDestroyed();
    }

    public void run() {
        // Wait for the first showNotify.
        while (canvas.initialShow) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }
        // -1 never matches a real size, so the first frame always stores the size and sets the
        // Graphics.
        int width = -1;
        int height = -1;
        boolean initDone = false;
        while (running) {
            long start = System.currentTimeMillis();
            try {
                // setFullScreenMode re-creates the buffer, so a new size needs a new Graphics.
                if (canvas.getWidth() != width || canvas.getHeight() != height) {
                    width = canvas.getWidth();
                    height = canvas.getHeight();
                    Game.screenWidth = width;
                    Game.screenHeight = height;
                    GraphicsHelper.setGraphics(canvas.getGraphicsContext());
                }
                // Game.init runs once, after the screen size and Graphics are set, so it sees the
                // real dimensions.
                if (!initDone) {
                    initDone = true;
                    Game.init();
                }
                Game.paint();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Aims at 40 ms per frame; a slow frame still sleeps 1 ms, e.g. 55 ms taken gives -15
            // and a 1 ms sleep.
            long wait = 40 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }
}
