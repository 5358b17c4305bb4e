package unnamed;

/**
 * Screen title, drawn centred in the footer bar between the soft keys.
 */
public final class MenuEntry {
    private String text;

    public MenuEntry(String text) {
        this.text = text;
    }

    public final void paint() {
        // Centred on the vertical middle of the footer image, which must be loaded first.
        TextUtil.drawText(this.text, Game.screenWidth / 2, Game.screenHeight - ImageAssets.footerImage.getHeight() / 2, 3, 0);
    }
}
