/*
 * Scrollable list screen whose rows are MenuItems with ids of 1000 plus their list index. The rows
 * are shown through a fixed-size window [pageStart, pageEnd), with up and down arrow items under
 * ids 100 and 101. onUp and onDown move selectedIndex, slide the window to keep the selection
 * visible and wrap at both ends. update then hides every row, repositions the rows in the window
 * 26 pixels apart and toggles the arrows. onFireSelect passes the selected index to the subclass
 * through onItemSelected.
 */
package unnamed;

import java.util.Vector;

/**
 * Menu screen that shows long lists with paging.
 */
public abstract class PagedListScreen extends Screen {

    /**
     * Rows are kept in display order; a row's position here equals its id minus 1000.
     */
    private Vector listItems;

    // paging window inside list
    private int pageStart;
    private int pageEnd;

    private boolean navigationEnabled;

    protected int selectedIndex = 0; // global item index

    /**
     * Fixed at construction from viewHeight / 26. Example: a height of 130 gives 5 rows.
     */
    private int pageSize; // number of visible rows
    
    public PagedListScreen() {
        this.listItems = new Vector();

        this.pageStart = 0;

        this.navigationEnabled = true;

        this.scrolling = false;

        this.selectedIndex = 0;

        // paging window
        this.viewHeight = this.height;
        int visibleRows = this.viewHeight / 26;
        this.pageEnd = visibleRows;

        // Page size is fixed here and reused by onUp and onDown when wrapping the window.
        this.pageSize = this.pageEnd - this.pageStart;

        // Needs ImageAssets.loadAssets to have run, because the arrow layout reads the width of
        // scrollUpIcon.
        this.buildControls();
    }

    /** Nothing to paint here. */
    public final void paintFrame() {
        // intentionally empty
    }

    public final void update(int delta) {
        super.update(delta);

        refreshSelection();

        MenuItem item;
        // Row ids start at 1000, so this finds the row for selectedIndex; a missing row, for
        // example on an empty list, is skipped.
        if ((item = this.findItem(1000 + this.selectedIndex)) != null) {
            item.setFocused(true);
        }

        // hide all items
        // Every row is hidden first and only rows inside the page window are shown again below.
        int size = listItems.size();
        for (int i = 0; i < size; i++) {
            MenuItem listItem = (MenuItem) this.listItems.elementAt(i);
            listItem.setVisible(false);
        }

        // lay out rows
        int offsetY = this.viewHeight - this.listItems.size() * 26;
        if (offsetY < 0)
            offsetY = this.viewHeight - (this.pageEnd - this.pageStart) * 26;

        offsetY /= 2;

        for (int i = this.pageStart; i < this.pageEnd && i < this.listItems.size(); i++) {
            int rowY = offsetY + (this.y + this.contentOffset) + (i - this.pageStart) * 26;

            MenuItem listItem;

            (listItem = (MenuItem) this.listItems.elementAt(i)).setVisible(true);
            listItem.moveTo(rowY);
        }

        // hide/show scroll buttons
        if (this.pageStart == 0)
            this.findItem(100).setVisible(false);
        else
            this.findItem(100).setVisible(true);

        // The down arrow shows only while pageEnd stops short of the list size; the up arrow above
        // shows only when pageStart is past 0.
        if (this.pageEnd >= this.listItems.size())
            this.findItem(101).setVisible(false);
        else
            this.findItem(101).setVisible(true);
    }

    public final void onShow() {
        this.contentOffset = 0;
        this.viewHeight = this.height;
    }

    public boolean onRightKey() {
        return false;
    }

    public boolean onLeftKey() {
        return false;
    }

    public abstract void onItemSelected(int n);

    /**
     * Empties the rows but leaves selectedIndex and the page window as they were.
     */
    public final void clearItems() {
        this.listItems.removeAllElements();
        removeTransient(1000);
    }

    public final void addItem(String s) {
        Sprite selected = ImageAssets.buttonSelected;
        Sprite grey = ImageAssets.buttonGrey;

        // The grey sprite fills both side slots and the selected sprite fills the selected slot.
        addItemWithIcons(s, grey, selected, grey, false);
    }

    private void addItemWithIcons(String text, Sprite iconLeft, Sprite iconSelected, Sprite iconRight, boolean blink) {
        // Taking the id from the size before appending keeps ids consecutive from 1000 and equal
        // to index plus 1000.
        int id = this.listItems.size() + 1000;
        int x = 0;
        if (iconLeft != null) {
            // Centres the row horizontally by the width of its left sprite; without a sprite it
            // stays at x 0.
            x = (Game.screenWidth - iconLeft.getWidth()) / 2;
        }

        MenuItem item;
        (item = new MenuItem(x, 0, iconLeft, iconSelected, iconRight, id)).setLabel(text);
        item.resetLabelOffset(0);
        item.setBlinking(blink);

        this.addItem(item);
        this.listItems.addElement(item);
    }

    /**
     * With select true, id must name an existing item, because the result of findItem is used
     * without a null check; list rows also move selectedIndex. With select false only the arrow
     * ids act, scrolling one step like the keys.
     */
    public boolean activateItem(int id, boolean select) {
        if (select) {
            MenuItem item = this.findItem(id);

            unselectAll();
            item.setPressed(true);

            if (id >= 1000)
                this.selectedIndex = id - 1000;

            return true;
        }

        if (id == 100) {
            onUp();
            return true;
        }

        if (id == 101) {
            onDown();
            return true;
        }

        return false;
    }

    /**
     * Only marks the up arrow pressed; moving the selection happens in onUp.
     */
    public final boolean pressUp() {
        MenuItem item;
        if ((item = this.findItem(100)) != null) {
            item.setPressed(true);
        }

        return true;
    }

    public final boolean pressDown() {
		MenuItem item;
        if ((item = this.findItem(101)) != null) {
            item.setPressed(true);
        }

        return true;
	}

    public final boolean onUp() {
        if (this.navigationEnabled) {
            if (this.selectedIndex > 0) {
                // move selection up one item
                this.selectedIndex--;

                // if above visible area, shift window
                if (this.selectedIndex < this.pageStart) {
                    this.pageStart--;
                    this.pageEnd--;

                    // keep window start at or above 0
                    if (this.pageStart < 0) {
                        this.pageEnd += -1 * this.pageStart;
                        this.pageStart = 0;
                    }
                }
            } else {
                // wrap to bottom of list
                this.selectedIndex = this.listItems.size() - 1;
                // The window ends just after the wrapped-to last row. Example: 10 rows with page
                // size 5 gives pageEnd 10 and pageStart 5; 3 rows gives pageStart -2, clamped to 0
                // with pageEnd 5. On an empty list selectedIndex becomes -1.
                this.pageEnd = this.selectedIndex + 1;
                this.pageStart = this.pageEnd - this.pageSize;

                // if pageStart goes negative, clamp
                if (this.pageStart < 0) {
                    this.pageStart = 0;
                    this.pageEnd = this.pageSize;
                }
            }
        }

        return true;
    }

    public final boolean onDown() {
        if (this.navigationEnabled) {
            int size = this.listItems.size();

            // On an empty list size - 1 is -1, so this falls through to the wrap branch and resets
            // to index 0.
            if (this.selectedIndex < size - 1) {
                // move selection down one item
                this.selectedIndex++;

                // if below visible area, shift window down
                if (this.selectedIndex >= this.pageEnd) {
                    // The selection moves one row at a time, so shifting the window by one keeps
                    // the selection at its bottom edge.
                    this.pageStart++;
                    this.pageEnd++;
                }
            } else {
                // wrap to top of list
                this.pageStart = 0;
                this.selectedIndex = 0;
                this.pageEnd = this.pageSize;
            }
        }

        return true;
    }

    public final boolean onFireSelect() {
        if (this.navigationEnabled) {
            // -1 comes from wrapping up in an empty list; it is never passed on.
            if (this.selectedIndex != -1)
                onItemSelected(this.selectedIndex);
        }

        return true;
    }

    protected final void buildControls() {
        // Removing the old arrows first lets this run again without duplicating ids 100 and 101.
        removeItem(100);
        removeItem(101);

        // The up arrow sits 26 pixels above the list top, and the down arrow 11 pixels above its
        // bottom edge.
        int upY = this.y - 26;
        int downY = this.y + this.height - 13 + 2;

        int x = Game.screenWidth / 2 - ImageAssets.scrollUpIcon.getWidth() / 2;

        AnimatedItem upButton; // creates upbutton
        (upButton = new AnimatedItem(x, upY, ImageAssets.scrollUpIcon, ImageAssets.scrollUpIconSelected, 100))
                .setScreen(this);
        upButton.setScale(1);

        addItem(upButton);
        upButton.setVisible(true);

        AnimatedItem downButton; // creates downbutton
        (downButton = new AnimatedItem(x, downY, ImageAssets.scrollDownIcon, ImageAssets.scrollDownIconSelected, 101))
                .setScreen(this);
        downButton.setScale(-1);

        addItem(downButton);
        downButton.setVisible(true);
    }
}
