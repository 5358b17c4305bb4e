/*
 * MIDP GameCanvas that serves as the game's display and input source. It publishes pointer support
 * into Game, pauses the game and sound when hidden, and resumes through Game when shown again. Key
 * presses are mapped to digit codes and pushed into InputQueue, and pointer presses are queued
 * with a press flag. The held-direction queries combine the manual flags with getKeyStates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameView extends GameCanvas
{
    public boolean initialShow;
    public boolean visible;
    public boolean upHeld;
    public boolean downHeld;
    public boolean leftHeld;
    public boolean rightHeld;
    public static boolean paused;

    public GameView()
    {
        // false is GameCanvas's suppressKeyEvents argument, so keyPressed and keyReleased still
        // fire alongside getKeyStates polling.
        super(false);
        this.initialShow = true;
        this.visible = true;
        this.upHeld = false;
        this.downHeld = false;
        this.leftHeld = false;
        this.rightHeld = false;

        setFullScreenMode(false);
        setFullScreenMode(true);

        Game.pointerSupported = hasPointerEvents();
    }

    /**
     * Going to the background opens the pause menu when a race is live with no overlay, stops
     * sound and clears every held-direction flag so that no direction is stuck after returning.
     */
    protected void hideNotify()
    {
        this.visible = false;
        if ((Game.gameState != 3) && (Screen.getCurrent() == null)) {
            Game.showPauseScreen();
        }
        Game.pauseSound();
        this.downHeld = false;
        this.upHeld = false;
        this.leftHeld = false;
        this.rightHeld = false;
        if (Game.sound != null) {
            Game.sound.stop();
        }
        paused = true;
    }

    /**
     * initialShow keeps the very first show from calling resumeMenu; Game.init's resume branch
     * also reads this flag before clearing it.
     */
    protected void showNotify()
    {
        this.visible = true;
        if (!this.initialShow) Game.resumeMenu();
        this.initialShow = false;
    }

    public final int screenHeight() {
        return getHeight();
    }

    public final int screenWidth() {
        return getWidth();
    }

    public final Graphics getGraphicsContext() {
        return getGraphics();
    }

    public final void flushBuffer() {
        super.flushGraphics();
    }

    public final boolean isLeftHeld() {
        // The direction counts as held if either the flag is set or the canvas reports the LEFT
        // bit in its current key state.
        if ((this.leftHeld) || ((getKeyStates() & LEFT_PRESSED) != 0)) return true;
        return false;
    }

    public final boolean isRightHeld() {
        if ((this.rightHeld) || ((getKeyStates() & RIGHT_PRESSED) != 0)) return true;
        return false;
    }

    public final boolean isUpHeld() {
        if ((this.upHeld) || ((getKeyStates() & UP_PRESSED) != 0)) return true;
        return false;
    }

    public final boolean isDownHeld() {
        if ((this.downHeld) || ((getKeyStates() & DOWN_PRESSED) != 0)) return true;
        return false;
    }

    public int getGameAction(int i) {
        return super.getGameAction(i);
    }

    public boolean isShown() {
        return super.isShown();
    }

    // Arrows and FIRE become the digit codes the menus understand; soft keys and digits stay.
    private int translate(int k) {
        // Soft keys and digit keys are returned before getGameAction, so they are never remapped.
        if (k == Game.softLeftKey || k == Game.softRightKey || (k >= '0' && k <= '9')) return k;
        int a = 0;
        try {
            // If getGameAction throws for an unknown code, a stays 0; 0 matches none of the
            // game-action cases, so the raw code is returned.
            a = getGameAction(k);
        } catch (Exception e) {
        }
        switch (a) {
        case UP: return '2';
        case DOWN: return '8';
        case LEFT: return '4';
        case RIGHT: return '6';
        case FIRE: return '5';
        }
        return k;
    }

    protected void keyPressed(int k) {
        // The same translated code is pushed for press (true) and release (false), so screens see
        // matching pairs.
        InputQueue.pushKey(translate(k), true);
    }

    protected void keyReleased(int k) {
        InputQueue.pushKey(translate(k), false);
    }

    protected void pointerPressed(int x, int y) {
        // 1 marks a press and 0 a release; dragging is not reported.
        InputQueue.pushPointer(x, y, 1);
    }

    protected void pointerReleased(int x, int y) {
        InputQueue.pushPointer(x, y, 0);
    }
}
