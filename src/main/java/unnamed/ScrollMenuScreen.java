/*
 * Abstract base for scrolling text tables. columns is a Vector of Segments, each holding one item
 * per row, and labels holds one header per column. update works out whether the rows overflow the
 * box, shows or hides the up/down arrow items (ids 100/101) and moves scrollOffset while an arrow
 * is focused. paintFrame draws the headers and the striped rows inside a clip. Subclasses fill
 * rows with clearItemValues and addCell, and every column must hold at least as many items as
 * column 0.
 */
package unnamed;

import java.util.Vector;

public abstract class ScrollMenuScreen
extends Screen
{
    /**
     * Pixel gap added after every column, both when placing headers and when placing cells.
     */
    private static int columnSpacing = 4;
    protected Vector columns;
    protected Vector labels;
    private int firstRow;
    private int scrollOffset;
    public boolean showLabels;
    private int fontIndex;
    private boolean fullLayout;

    public ScrollMenuScreen(int fontIndex, boolean fullLayout)
    {
        this.labels = new Vector();
        this.firstRow = 0;
        this.scrollOffset = 0;
        this.showLabels = false;
        this.fontIndex = fontIndex;
        this.fullLayout = fullLayout;

        scrolling = true;
        this.columns = new Vector();
        // A table starts with a single column; subclasses can add more Segments together with
        // matching labels entries.
        this.columns.addElement(new Segment(100, 33));

        // A compact box is 240 wide and centred; its height stops 4/3 of an OK button above the
        // bottom, so with a 320-pixel screen, a 30-pixel button and y=60 it is 320-40-60=220.
        if (!this.fullLayout) {
            this.x = (Game.screenWidth / 2 - 120);
            if (ImageAssets.headerImage != null) {
                this.y = (3 * ImageAssets.headerImage.getHeight() / 4);
            } else {
                this.y = (Game.screenHeight / 3);
            }
            this.width = 240;
            this.height = (Game.screenHeight - 4 * ImageAssets.okButton.getHeight() / 3 - this.y);
        }

        // The arrows sit just above and just below the box and stay hidden until update finds that
        // the rows overflow.
        int arrowTop = this.y - ImageAssets.scrollUpIcon.getHeight();
        int arrowBottom = this.y + this.height;
        int arrowCenterX = Game.screenWidth / 2 - ImageAssets.scrollUpIcon.getWidth() / 2;

        AnimatedItem scrollUpItem = new AnimatedItem(arrowCenterX, arrowTop,
            ImageAssets.scrollUpIcon, ImageAssets.scrollUpIconSelected, 100);
        scrollUpItem.setScreen(this);
        scrollUpItem.setScale(1);
        addItem(scrollUpItem);
        scrollUpItem.setVisible(false);

        AnimatedItem scrollDownItem = new AnimatedItem(arrowCenterX, arrowBottom,
            ImageAssets.scrollDownIcon, ImageAssets.scrollDownIconSelected, 101);
        scrollDownItem.setScreen(this);
        scrollDownItem.setScale(-1);
        addItem(scrollDownItem);
        scrollDownItem.setVisible(false);
    }

    private Segment columnAt(int index) {
        return (Segment) this.columns.elementAt(index);
    }

    public final void update(int delta) {
        super.update(delta);
        // The row count comes from column 0 only.
        int rowCount = columnAt(0).items.size();
        int visibleRows = this.height / Game.getFont(this.fontIndex).getCellHeight();
        // The first cell height of the box is taken by the header line, so scrolling runs until
        // the last row fits below it; with a height of 200, cells of 20 and 15 rows, visibleRows
        // is 10 and maxScroll is (15+1-10)*20=120.
        int maxScroll = (rowCount + 1 - visibleRows) * Game.getFont(this.fontIndex).getCellHeight();
        this.scrolling = (rowCount * Game.getFont(this.fontIndex).getCellHeight() > this.height);

        if (!this.scrolling) {
            this.firstRow = 0;
            this.scrollOffset = 0;
            MenuItem upItem = findItem(100);
            if (upItem != null) upItem.setVisible(false);
            MenuItem downItem = findItem(101);
            if (downItem != null) downItem.setVisible(false);
        } else {
            MenuItem upItem = findItem(100);
            if (upItem != null) upItem.setVisible(true);
            // The number of whole rows already scrolled past decides whether each arrow still has
            // somewhere to go.
            int scrolledRows = this.scrollOffset / Game.getFont(this.fontIndex).getCellHeight();
            if (scrolledRows <= 0) upItem.setVisible(false);
            MenuItem downItem = findItem(101);
            if (downItem != null) downItem.setVisible(true);
            if (scrolledRows + visibleRows >= rowCount) downItem.setVisible(false);
        }

        // holding an arrow keeps scrolling until the end of the list
        MenuItem upItem = findItem(100);
        // Whenever the offset is above 0, the up arrow is made visible again so that it can be
        // held.
        if ((upItem != null) && (!upItem.visible) && (this.scrollOffset > 0)) upItem.setVisible(true);
        if ((upItem != null) && (upItem.enabled) && (upItem.visible) && (upItem.focused)) {
            // A focused arrow scrolls by delta/10 pixels per frame (5 px for 50 ms) and is clamped
            // at the end; at the end it hides and loses focus, which stops the scrolling.
            if (this.scrollOffset > 0) { this.scrollOffset -= delta / 10;
                if (this.scrollOffset < 0) this.scrollOffset = 0;
            }
            else {
                upItem.setVisible(false);
                upItem.setFocused(false);
            }
        }
        MenuItem downItem = findItem(101);
        if ((downItem != null) && (!downItem.visible) && (this.scrollOffset < maxScroll)) downItem.setVisible(true);
        if ((downItem != null) && (downItem.enabled) && (downItem.visible) && (downItem.focused)) {
            // Same movement downward, clamped at maxScroll.
            if (this.scrollOffset < maxScroll) { this.scrollOffset += delta / 10;
                if (this.scrollOffset > maxScroll) this.scrollOffset = maxScroll;
            }
            else { downItem.setVisible(false);
                downItem.setFocused(false);
            }
        }
    }

    public final void paintBody()
    {
        // Draws the shared menu background, with the header image centred at the top when it
        // exists.
        MenuScreen.paintBackground();
        if (ImageAssets.headerImage != null) {
            GraphicsHelper.drawSprite(ImageAssets.headerImage, Game.screenWidth / 2, 0, 17);
        }
    }

    public void paintFrame()
    {
        int cellX = 0;
        int listTop = 0;
        int listX = 0;

        // listTop starts one cell below y, leaving that cell for the column headers.
        int cellHeight = Game.getFont(this.fontIndex).getCellHeight();
        listTop = this.y + cellHeight;
        int rowCount = columnAt(0).items.size();
        this.scrolling = (rowCount * cellHeight > this.height);
        if (!this.scrolling) {
            this.firstRow = 0;
            // A short list is centred vertically: 5 rows of 20 in a 200-high box start at y+50.
            listTop = this.y + (this.height - rowCount * cellHeight) / 2;

            MenuItem upItem = findItem(100);
            if (upItem != null) upItem.setVisible(false);

            MenuItem downItem = findItem(101);
            if (downItem != null) downItem.setVisible(false);
        } else {
            // firstRow is the index of the top row that is scrolled into view.
            this.firstRow = (this.scrollOffset / cellHeight);
        }

        if (this.showLabels) {
            listX = this.x;
            for (int i = 0; i < this.columns.size(); i++) {
                Segment seg = columnAt(i);
                // Segment.widthPercent is read as a percent of the box width; 100 means one full-width
                // column.
                int colWidth = this.width * seg.widthPercent / 100;
                // Segment.anchor == 1 centres the label over the column; any other value left-aligns
                // it.
                if (seg.anchor == 1) {
                    TextUtil.drawText((String) this.labels.elementAt(i), listX + colWidth / 2, listTop, 33, this.fontIndex);
                } else {
                    TextUtil.drawText((String) this.labels.elementAt(i), listX, listTop, 36, this.fontIndex);
                }
                // The next column starts after this one's width plus the spacing.
                listX += colWidth + columnSpacing;
            }
        }

        // Rows are clipped to the box below the header cell, so scrolled rows never draw over the
        // headers.
        GraphicsHelper.setClip(this.x, listTop, this.width, this.height - cellHeight);
        for (int row = 0; row < rowCount; row++) {
            cellX = this.x;
            // Rows move up by scrollOffset; with listTop 100, cells of 20 and an offset of 30, row
            // 2 is drawn at y=110.
            int rowY = listTop + row * cellHeight - this.scrollOffset;
            // Even rows get a green band 9/10 of the cell height tall, so the stripes leave a thin
            // gap between rows.
            if (row % 2 == 0) {
                GraphicsHelper.setColor(0xFF1E7701);
                GraphicsHelper.fillRect(this.x, rowY, this.width, cellHeight * 9 / 10);
            }
            for (int col = 0; col < this.columns.size(); col++) {
                Segment seg = columnAt(col);
                int colWidth = this.width * seg.widthPercent / 100;
                // Every column must hold at least rowCount items, because elementAt fails on a
                // shorter column.
                Renderable item = (Renderable) seg.items.elementAt(row);
                if (item.isActive()) {
                    item.paint(cellX, rowY, colWidth, seg.anchor);
                }
                cellX += colWidth + columnSpacing;
            }
        }
        // The full-screen clip is restored so that drawing after this method is not cut to the
        // box.
        GraphicsHelper.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }

    public final void onShow() {
    }

    public boolean onRightKey() {
        return false;
    }

    public boolean onLeftKey() {
        return false;
    }

    public final void resetLayout() {
    }

    public final void clearItemValues() {
        // Every column gets a new, empty item list; labels and the number of columns stay the
        // same.
        for (int i = 0; i < this.columns.size(); i++) {
            Segment seg = columnAt(i);
            seg.items = new Vector();
        }
    }

    public final void addCell(String text, int column) {
        // The text becomes the next row of the given column.
        columnAt(column).items.addElement(new TextLine(text));
    }

    public final boolean pressUp() {
        // Only focuses the up arrow; update then scrolls each frame while it stays focused, so
        // onUp itself has nothing to do.
        MenuItem menuUp = findItem(100);
        if (menuUp != null) {
            menuUp.setFocused(true);
        }
        return true;
    }

    public final boolean onUp() {
        return true;
    }

    public final boolean pressDown() {
        // Focuses the down arrow so that update scrolls downward while it stays focused.
        MenuItem menuDown = findItem(101);
        if (menuDown != null) {
            menuDown.setFocused(true);
        }
        return true;
    }

    public final boolean onDown() {
        return true;
    }

    public final boolean onFireSelect() {
        return true;
    }
}
