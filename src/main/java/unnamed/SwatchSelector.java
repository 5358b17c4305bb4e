/*
 * Paints one garage row: a strip of seven swatches with the one at selectedSwatch marked, plus a
 * centred title and left and right labels looked up once at construction. The constructor also
 * writes layout flags and headerY into the host GarageScreen. paintRow reads the host's title
 * image and car name back through the static accessors of GarageScreen.
 */
package unnamed;

/**
 * Helper that draws GarageScreen row editor (horizontal).
 */
public final class SwatchSelector {
    private final GarageScreen host;

    /**
     * Index 0 to 6 of the marked swatch. It is drawn with the same spacing as the seven cells, so
     * other values land outside the row.
     */
    int selectedSwatch;
    private String titleText;
    private String leftText;
    private String rightText;
    private int rowY;

    /**
     * Loads the three strings, stores the row Y and sets up the host's row flags
     * and swatch baseline.
     */
    public SwatchSelector(GarageScreen host, String titleKey, String leftKey, String rightKey, int rowY) {
        this.host = host;
        this.selectedSwatch = 0;
        this.rowY = rowY;
        this.titleText = Game.textBundle.lookup(OptionsScreen.languageIndex, titleKey);
        this.leftText = Game.textBundle.lookup(OptionsScreen.languageIndex, leftKey);
        this.rightText = Game.textBundle.lookup(OptionsScreen.languageIndex, rightKey);
        host.drawFrame = false;
        host.loopSelection = true;
        // headerY is half a strip height plus one and a half cash-icon heights.
        host.headerY = ImageAssets.menuStrip1.getHeight() / 2 + 3 * ImageAssets.cashIcon.getHeight() / 2;
    }

    /**
     * Draws the row background, the seven swatches with the selected one marked,
     * the labels and the host's title and car name.
     */
    public final void paintRow(boolean highlighted) {
        int index = 0;
        if (highlighted)
            index = 1;

        int cellWidth = ImageAssets.carSettingsVertical[index].getWidth();

        // The inclusive bound draws one extra tile to cover any remainder. Example: a width of 240
        // with 50-pixel tiles draws five tiles, covering 250.
        for (int i = 0; i <= Game.screenWidth / cellWidth; i++) {
            GraphicsHelper.drawSprite(ImageAssets.carSettingsVertical[index], i * cellWidth, rowY, 20);
        }

        int rectWidth = ImageAssets.carSettingsRectangle[0].getWidth();
        // Three cells and gaps sit left of a centred cell, so cell 3 of 0..6 is centred: startX +
        // 3 * (rectWidth + 1) equals the centre minus half a cell.
        int startX = Game.screenWidth / 2 - rectWidth / 2 - 1 - rectWidth - 1 - rectWidth - 1 - rectWidth;
        int y = rowY + 3 * ImageAssets.carSettingsVertical[index].getHeight() / 4;

        for (int j = 0; j < 7; j++) {
            GraphicsHelper.drawSprite(ImageAssets.carSettingsRectangle[0], startX + j * (rectWidth + 1), y, 6);
        }

        // The selected image is drawn over its plain cell after all seven, using the same x
        // formula.
        GraphicsHelper.drawSprite(ImageAssets.carSettingsRectangle[1], startX + selectedSwatch * (rectWidth + 1), y,
                6);

        TextUtil.drawText(titleText, Game.screenWidth / 2, rowY + ImageAssets.carSettingsVertical[index].getHeight() / 4,
                3, 0);
        
        TextUtil.drawText(leftText, 0, rowY + 3 * ImageAssets.carSettingsVertical[index].getHeight() / 4, 6, 0);
        TextUtil.drawText(rightText, Game.screenWidth, rowY + 3 * ImageAssets.carSettingsVertical[index].getHeight() / 4, 10, 0);

        GraphicsHelper.drawSprite(GarageScreen.getTitleImage(host), Game.screenWidth, host.headerY - ImageAssets.menuStrip1.getHeight() / 2, 24);
        TextUtil.drawText(GarageScreen.getCarName(host), Game.screenWidth, host.headerY + ImageAssets.menuStrip1.getHeight() / 2, 40, 0);
        GraphicsHelper.drawSprite(GarageScreen.getTitleImage(host), Game.screenWidth, host.headerY - ImageAssets.menuStrip1.getHeight() / 2, 24);
        TextUtil.drawText(GarageScreen.getCarName(host), Game.screenWidth, host.headerY + ImageAssets.menuStrip1.getHeight() / 2, 40, 0);
    }
}
