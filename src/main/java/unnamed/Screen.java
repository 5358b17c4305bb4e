/*
 * Base for every UI screen. One static current screen is treated as active, and each screen keeps
 * a Vector of MenuItems looked up by id or by hit test. Key and pointer input is two-phase: a
 * press only highlights an item, and the release clears highlights and runs an action hook. Those
 * hooks return false unless a subclass overrides them. Soft keys are items with the reserved ids
 * SOFTKEY_LEFT and SOFTKEY_RIGHT, which map on release to onFireAccept and onFireBack. render
 * paints body, title bar, frame, then items, leaving out soft keys on screens that are not
 * current.
 */
package unnamed;

import java.util.Vector;

public abstract class Screen {
    public static int SOFTKEY_LEFT;
    public static int SOFTKEY_RIGHT;
    /**
     * render compares against this to decide whether soft keys are drawn.
     */
    private static Screen current = null;
    private MenuEntry titleBar;
    protected int elapsed;
    protected boolean closing;
    protected int layoutX;
    protected int layoutY;
    protected int layoutWidth;
    protected int viewHeight;
    protected int contentOffset;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected int pageX;
    protected int pageY;
    protected boolean scrolling;
    protected Screen parentScreen;
    /**
     * Lookups scan in insertion order, so when ids or areas overlap the earliest added item wins.
     */
    private Vector items;
    private boolean hidden;
    private boolean fullScreen;
    private int menuHeight;

    /**
     * Null is allowed and leaves no current screen; otherwise the new screen is resumed and
     * update(0) is called on it so it can refresh.
     */
    public static void setCurrent(final Screen screen) {
        Screen.current = screen;
        if (Screen.current != null) {
            Screen.current.onResume();
            Screen.current.update(0);
        }
    }

    public static Screen getCurrent() {
        return Screen.current;
    }

    public final int getElapsed() {
        return this.elapsed;
    }

    public final boolean isClosing() {
        return this.closing;
    }

    protected final void addItem(final MenuItem item) {
        this.items.addElement(item);
    }

    protected final MenuItem findItem(final int id) {
        for (int size = this.items.size(), index = 0; index < size; ++index) {
            MenuItem item;
            if ((item = (MenuItem)this.items.elementAt(index)).getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Removes only the first item with the id and reports whether one was found. setSoftKeys uses
     * this to replace a soft key.
     */
    protected final boolean removeItem(final int id) {
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            if (((MenuItem)this.items.elementAt(i)).getId() == id) {
                this.items.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every item whose id is 1000 or more, walking backwards so each removal leaves the
     * indices still to be visited unchanged.
     */
    protected final boolean removeTransient(final int id) {
        for (int i = this.items.size() - 1; i >= 0; --i) {
            if (((MenuItem)this.items.elementAt(i)).getId() >= 1000) {
                this.items.removeElementAt(i);
            }
        }
        return true;
    }

    /**
     * Returns the first item containing the point, or null when the point misses every item.
     */
    private MenuItem findItemAt(final int px, final int py) {
        final int size = this.items.size();
        for (int index = 0; index < size; ++index) {
            MenuItem item;
            if ((item = (MenuItem)this.items.elementAt(index)).contains(px, py)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Clears the pressed state only; refreshSelection below clears focus.
     */
    protected final void unselectAll() {
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            ((MenuItem)this.items.elementAt(i)).setPressed(false);
        }
    }

    protected final void refreshSelection() {
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            ((MenuItem)this.items.elementAt(i)).setFocused(false);
        }
    }

    public final void setTitleBar(final MenuEntry titleBar) {
        this.titleBar = titleBar;
    }

    public final void setParentScreen(final Screen parentScreen) {
        this.parentScreen = parentScreen;
    }

    public final Screen getParentScreen() {
        return this.parentScreen;
    }

    public final void setScrolling(final boolean scrolling) {
        this.scrolling = scrolling;
    }

    /**
     * Each side is removed before it is added again, so repeated calls replace soft keys instead
     * of stacking them, and a null image leaves that side empty. Each key is placed in its bottom
     * corner using its own image size.
     */
    public final void setSoftKeys(final Sprite leftImage, final Sprite leftSelected, final Sprite rightImage, final Sprite rightSelected) {
        this.removeItem(Screen.SOFTKEY_LEFT);
        if (leftImage != null) {
            final int y = Game.screenHeight - leftImage.getHeight();
            this.addItem(new MenuItem(0, y, leftImage, leftSelected, leftImage, Screen.SOFTKEY_LEFT));
        }
        this.removeItem(Screen.SOFTKEY_RIGHT);
        if (rightImage != null) {
            final int x = Game.screenWidth - rightImage.getWidth();
            final int y = Game.screenHeight - rightImage.getHeight();
            this.addItem(new MenuItem(x, y, rightImage, rightSelected, rightImage, Screen.SOFTKEY_RIGHT));
        }
    }

    public abstract void paintFrame();

    public abstract void paintBody();

    public void onShow() {
    }

    /**
     * Clears highlights left over from before the screen was shown again.
     */
    public void onResume() {
        this.unselectAll();
    }

    /**
     * Highlights the left soft key on a press; its action runs only on the release, through
     * onFireAccept.
     */
    public final boolean activateDefault() {
        final MenuItem menuItem = this.findItem(Screen.SOFTKEY_LEFT);
        this.unselectAll();
        if (menuItem != null) {
            menuItem.setPressed(true);
            menuItem.setFocused(true);
            return true;
        }
        return false;
    }

    public boolean onFireDefault() {
        return this.activateDefault();
    }

    public boolean onLeftKey() {
        return false;
    }

    public boolean onRightKey() {
        return false;
    }

    public boolean pressUp() {
        return false;
    }

    public boolean pressDown() {
        return false;
    }

    public boolean onFireAccept() {
        return false;
    }

    public boolean onFireBack() {
        return false;
    }

    /**
     * On a press the base version highlights and focuses the item. A release returns false here,
     * so subclasses act on releases, as CitySelectScreen does for its arrows.
     */
    public boolean activateItem(final int id, final boolean pressed) {
        if (pressed) {
            final MenuItem item = this.findItem(id);
            this.unselectAll();
            item.setPressed(true);
            item.setFocused(true);
            return true;
        }
        return false;
    }

    public boolean onUp() {
        return false;
    }

    public boolean onDown() {
        return false;
    }

    public boolean onLeft() {
        return false;
    }

    public boolean onRight() {
        return false;
    }

    public boolean onFireSelect() {
        return this.onFireAccept();
    }

    public boolean handleKey(final TextUtil keyEvent) {
        // Release path: highlights are cleared and the action hook for the key runs.
        if (!keyEvent.pressed) {
            this.unselectAll();
            if (keyEvent.keyCode == Game.softLeftKey) {
                return this.onFireAccept();
            }
            if (keyEvent.keyCode == Game.softRightKey) {
                return this.onFireBack();
            }
            if (keyEvent.keyCode == 53) {
                return this.onFireSelect();
            }
            if (keyEvent.keyCode == 50) {
                return this.onUp();
            }
            if (keyEvent.keyCode == 56) {
                return this.onDown();
            }
            if (keyEvent.keyCode == 52) {
                return this.onLeft();
            }
            if (keyEvent.keyCode == 54) {
                return this.onRight();
            }
            return false;
        } else {
            if (keyEvent.keyCode == Game.softLeftKey) {
                return this.activateDefault();
            }
            if (keyEvent.keyCode == Game.softRightKey) {
                // Mirrors activateDefault for the right soft key.
                final MenuItem rightItem = this.findItem(Screen.SOFTKEY_RIGHT);
                this.unselectAll();
                if (rightItem != null) {
                    rightItem.setPressed(true);
                    rightItem.setFocused(true);
                    return true;
                }
                return false;
            }
            if (keyEvent.keyCode == 53) {
                return this.onFireDefault();
            }
            if (keyEvent.keyCode == 52) {
                return this.onLeftKey();
            }
            if (keyEvent.keyCode == 54) {
                return this.onRightKey();
            }
            if (keyEvent.keyCode == 56) {
                return this.pressDown();
            }
            if (keyEvent.keyCode == 50) {
                return this.pressUp();
            }
            return false;
        }
    }

    public boolean handlePointer(final InputEvent pointerEvent) {
        // Type 1 counts as a press and highlights the touched item; every other type counts as a
        // release.
        if (pointerEvent.type == 1) {
            MenuItem itemAt;
            if ((itemAt = this.findItemAt(pointerEvent.x, pointerEvent.y)) != null) {
                this.activateItem(itemAt.getId(), true);
                return true;
            }
        } else {
            MenuItem itemAt;
            // A release acts only over an item that is still pressed or focused, so lifting over
            // an item that was never highlighted does nothing.
            if ((itemAt = this.findItemAt(pointerEvent.x, pointerEvent.y)) != null && (itemAt.isPressed() || itemAt.isFocused())) {
                this.unselectAll();
                int id;
                if ((id = itemAt.getId()) == Screen.SOFTKEY_LEFT) {
                    return this.onFireAccept();
                }
                if (id == Screen.SOFTKEY_RIGHT) {
                    return this.onFireBack();
                }
                return this.activateItem(id, false);
            }
        }
        return false;
    }

    public final void render() {
        this.paintBody();
        if (this.titleBar != null) {
            this.titleBar.paint();
        }
        // Restores the default menu rectangle before paintFrame, whatever the earlier painting
        // changed.
        this.resetLayout();
        this.paintFrame();
        if (Screen.current == this) {
            // The clip is widened to the full screen so items are not cut by any clip set while
            // painting the frame.
            GraphicsHelper.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            for (int size = this.items.size(), i = 0; i < size; ++i) {
                ((MenuItem)this.items.elementAt(i)).paint();
            }
        } else {
            // screens that are not current hide their soft keys
            GraphicsHelper.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            for (int size = this.items.size(), j = 0; j < size; ++j) {
                final MenuItem itemAt;
                if ((itemAt = (MenuItem)this.items.elementAt(j)) != null && itemAt.getId() != Screen.SOFTKEY_LEFT && itemAt.getId() != Screen.SOFTKEY_RIGHT) {
                    itemAt.paint();
                }
            }
        }
        GraphicsHelper.setColor(-32640);
    }

    public void update(final int amount) {
        this.elapsed += amount;
    }

    public Screen() {
        this.elapsed = 0;
        this.closing = false;
        this.hidden = false;
        this.fullScreen = false;
        this.scrolling = false;
        this.menuHeight = 160;
        this.parentScreen = null;
        this.items = new Vector();
        this.resetLayout();
    }

    /**
     * The menu area sits above a 64-pixel bottom band. With screen height 320 and menuHeight 160,
     * y is 320 - 64 - 160 = 96.
     */
    public void resetLayout() {
        this.x = 0;
        this.y = Game.screenHeight - 64 - this.menuHeight;
        this.width = Game.screenWidth;
        this.height = this.menuHeight;
    }

    static {
        // Ids 1 and 2 are reserved for the soft keys, so other items need different ids for
        // findItem and removeItem to match them.
        Screen.SOFTKEY_LEFT = 1;
        Screen.SOFTKEY_RIGHT = 2;
    }
}
