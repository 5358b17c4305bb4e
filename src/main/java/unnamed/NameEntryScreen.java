package unnamed;

/**
 * Player name entry of the tournament; OK stores the name and opens the car selection.
 */
public final class NameEntryScreen extends NameEntryScreen2 {
    public static String playerName = "";

    public NameEntryScreen() {
        super(playerName);
        this.setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, null, null);
    }

    public final boolean onFireAccept() {
        playerName = this.text;
        Screen.setCurrent(new CarSelectMenu());
        return true;
    }
}
