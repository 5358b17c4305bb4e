package unnamed;

import java.util.Vector;

/**
 * Menu screen that shows long lists with paging.
 */
public abstract class PagedListScreen extends Screen {

    private Vector items3;

    // paging window inside list
    private int pageStart;
    private int pageEnd;

    private boolean navigationEnabled;

    protected int selectedIndex = 0; // global item index

    private int pageSize; // number of visible rows
    
    public PagedListScreen() {
        this.items3 = new Vector();

        this.pageStart = 0;
        this.pageEnd = 0;

        this.navigationEnabled = true;

        this.pageSize = 0;

        this.scrolling = false;

        this.pageStart = 0;
        this.selectedIndex = 0;

        // paging window
        this.viewHeight = this.height;
        // Each row is 26 pixels high, so the page holds as many whole rows as fit in the view
        // height.
        int visibleRows = this.viewHeight / 26;
        this.pageEnd = visibleRows;

        // Page size is fixed here and reused by onUp and onDown when wrapping the window.
        this.pageSize = this.pageEnd - this.pageStart;

        this.buildControls();
    }

    /** Nothing to paint here. */
    public final void paintFrame() {
        // intentionally empty
    }

    public final void update(int delta) {
        super.update(delta);

        PagedListScreen self = this;

        // Focus follows the selected item, whose id is 1000 plus its list index.
        refreshSelection();

        MenuItem item;
        if ((item = self.findItem(1000 + self.selectedIndex)) != null) {
            item.setFocused(true);
        }

        // hide all items
        PagedListScreen self2 = this;
        // Every row is hidden first and only rows inside the page window are shown again below.
        int size = items3.size();
        for (int i1 = 0; i1 < size; i1++) {
            MenuItem listItem = (MenuItem) self2.items3.elementAt(i1);
            listItem.setVisible(false);
        }

        // lay out rows
        int idx = this.viewHeight - this.items3.size() * 26;
        if (idx < 0)
            idx = this.viewHeight - (this.pageEnd - this.pageStart) * 26;

        idx /= 2;

        // Also bounded by the list size, since pageEnd can exceed the item count on short lists.
        for (int i = this.pageStart; i < this.pageEnd && i < this.items3.size(); i++) {
            int rowY = idx + (this.y + this.contentOffset) + (i - this.pageStart) * 26;

            MenuItem item2;

            (item2 = (MenuItem) this.items3.elementAt(i)).setVisible(true);
            item2.moveTo(rowY);
        }

        // hide/show scroll buttons
        if (this.pageStart == 0)
            this.findItem(100).setVisible(false);
        else
            this.findItem(100).setVisible(true);

        if (this.pageEnd >= this.items3.size())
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

    public final void clearItems() {
        this.items3.removeAllElements();
        // List rows use ids from 1000 upward, matching addItemWithIcons.
        removeTransient(1000);
    }

    public final void addItem(String s) {
        int parity = this.items3.size() % 2 == 0 ? 1 : 0;
        Sprite selected = ImageAssets.buttonSelected;
        Sprite grey = ImageAssets.buttonGrey;

        addItemWithIcons(s, grey, selected, grey, false);
    }

    private void addItemWithIcons(String text, Sprite iconLeft, Sprite iconSelected, Sprite iconRight, boolean blink) {
        // The id encodes the list index so activateItem can recover selectedIndex as id minus
        // 1000.
        int id = this.items3.size() + 1000;
        int x = 0;
        if (iconLeft != null) {
            x = (Game.screenWidth - iconLeft.getWidth()) / 2;
        }

        MenuItem item;
        (item = new MenuItem(x, 0, iconLeft, iconSelected, iconRight, id)).setLabel(text);
        item.resetLabelOffset(0);
        item.setBlinking(blink);

        this.addItem(item);
        this.items3.addElement(item);
    }

    public boolean activateItem(int id, boolean select) {
        if (select) {
            MenuItem item = this.findItem(id);

            unselectAll();
            item.setPressed(true);

            // Ids below 1000, such as the scroll buttons, leave the selection unchanged.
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
            PagedListScreen self = this;

            if (self.selectedIndex > 0) {
                // move selection up one item
                self.selectedIndex--;

                // if above visible area, shift window
                if (self.selectedIndex < self.pageStart) {
                    self.pageStart--;
                    self.pageEnd--;

                    // keep window start at or above 0
                    if (self.pageStart < 0) {
                        // Shifts the window back to start at 0 while keeping its length.
                        self.pageEnd += -1 * self.pageStart;
                        self.pageStart = 0;
                    }
                }
            } else {
                // wrap to bottom of list
                self.selectedIndex = self.items3.size() - 1;
                // Wrapping from the top puts the window so that the last item is its bottom row.
                self.pageEnd = self.selectedIndex + 1;
                self.pageStart = self.pageEnd - self.pageSize;

                // if pageStart goes negative, clamp
                if (self.pageStart < 0) {
                    self.pageStart = 0;
                    // Lists shorter than a page start at 0 with a full page size.
                    self.pageEnd = self.pageSize;
                }
            }
        }

        return true;
    }

    public final boolean onDown() {
        if (this.navigationEnabled) {
            PagedListScreen self = this;
            int size = self.items3.size();

            if (self.selectedIndex < size - 1) {
                // move selection down one item
                self.selectedIndex++;

                // if below visible area, shift window down
                if (self.selectedIndex >= self.pageEnd) {
                    // The window slides by one row, keeping its size equal to pageSize.
                    self.pageStart++;
                    self.pageEnd++;
                }
            } else {
                // wrap to top of list
                self.pageStart = 0;
                self.selectedIndex = 0;
                self.pageEnd = self.pageSize;
            }
        }

        return true;
    }

    public final boolean onFireSelect() {
        if (this.navigationEnabled) {
            if (this.selectedIndex != -1)
                onItemSelected(this.selectedIndex);
        }

        return true;
    }

    protected final void buildControls() {
        removeItem(100);
        removeItem(101);

        int upY = this.y - 26;
        // The down button sits just below the content area, the up button one row height above it.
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
        // The two buttons share the same images flipped by the scale sign.
        downButton.setScale(-1);

        addItem(downButton);
        downButton.setVisible(true);
    }
}
