/*
 * The options menu, plus static persistence of settings in the "Configuration" record.
 * refreshItems rebuilds the list (sound toggle, language if the bundle has more than one, and
 * reset unless the game state is 4) and rewrites the item positions that onItemSelected compares
 * against. loadSettings and saveSettings read and write the same field order. Back returns to the
 * main menu or the game menu depending on Game.gameState.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class OptionsScreen extends BaseScreen {

    /**
     * List positions of the items; refreshItems may change languageItem and resetItem.
     */
    private static int soundItem = 0;
    private static int languageItem = 1;
    private static int resetItem = 2;
    public static boolean soundOn = false;
    private static boolean vibrateOn = false;
    public static int languageIndex = 0;
    private static String savedName = new String();
    /**
     * Indexed by languageIndex to show the name of the current language.
     */
    private static String[] languageKeys = {"TID_LANGUAGE_ENGLISH", "TID_LANGUAGE_GERMAN", "TID_LANGUAGE_SPANISH", "TID_LANGUAGE_ITALIAN", "TID_LANGUAGE_FRENCH", "TID_LANGUAGE_PORTUGUESE", "TID_LANGUAGE_BRASIL"};

    public OptionsScreen() {
        Game.textBundle.lookup(languageIndex, "TID_MAIN_MENU_OPTIONS");
        refreshItems();
        setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);
    }

    /**
     * Reloads the bundle only when the chosen language differs from the loaded one, then always
     * resets the career.
     */
    public static void reloadTexts() {
        if (OptionsScreen.languageIndex != StringTable.currentLanguage)
            Game.textBundle = StringTable.load("/gameTexts.EEE", OptionsScreen.languageIndex);
        CareerData.resetCareer();
    }

    /**
     * Record order: sound flag, vibrate flag, volume, name, then two Game indices, matching
     * saveSettings.
     */
    public static boolean loadSettings() {
        SaveStorage file = SaveStorage.openForRead("Configuration");
        try {
            DataInputStream reader;
            if ((reader = file.getDataInput()) != null && reader.available() > 0) {
                // the stored sound flag is read but not applied
                reader.readBoolean();
                vibrateOn = reader.readBoolean();
                SoundPlayer.volume = reader.readInt();
                savedName = reader.readUTF();
                Game.selectedIndex = reader.readInt();
                Game.pendingIndex = reader.readInt();
            }
            // Any read failure, including a record shorter than expected, closes the file and
            // returns false; fields read before the failure keep their new values.
            file.close();
            return true;
        } catch (Exception e) {
            file.close();
            return false;
        }
    }

    /**
     * Writes the fields in the order loadSettings reads them.
     */
    public static void saveSettings() {
        SaveStorage file = SaveStorage.openForWrite("Configuration");
        try {
            DataOutputStream writer;
            (writer = file.getDataOutput()).writeBoolean(soundOn);
            writer.writeBoolean(vibrateOn);
            writer.writeInt(SoundPlayer.volume);
            writer.writeUTF(savedName);
            writer.writeInt(Game.selectedIndex);
            writer.writeInt(Game.pendingIndex);
            file.close();
            return;
        } catch (IOException e) {
            return;
        }
    }

    private void refreshItems() {
        clearItems();
        // Reloads the text bundle when the selected language differs from the loaded one, so the
        // rebuilt labels use the new language.
        if (OptionsScreen.languageIndex != StringTable.currentLanguage) {
            (Game.textBundle = StringTable.load("/gameTexts.EEE", OptionsScreen.languageIndex)).lookup(OptionsScreen.languageIndex, "TID_SETTINGS");
            setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);
        }
        if (Game.sound.isEnabled()) {
            addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_OPTIONS_SOUND_ON"));
        } else {
            addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_OPTIONS_SOUND_OFF"));
        }
        // With a single language the language item is left out and reset moves to position 1.
        if (Game.textBundle.getLanguageCount() > 1) {
            addItem(new StringBuffer().append(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_LANGUAGE")).append(Game.textBundle.lookup(OptionsScreen.languageIndex, languageKeys[OptionsScreen.languageIndex])).toString());
        } else {
            languageItem = -1;
            resetItem = 1;
        }
        // In game state 4 the reset item is not added.
        if (Game.gameState != 4)
            addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_OPTIONS_RESETAPP_DATA"));
    }

    /**
     * Item 0 is always the sound toggle; other items are matched against languageItem and
     * resetItem, which refreshItems may have rewritten.
     */
    public final void onItemSelected(int item) {
        // Trace: when sound is on it is disabled, flipped off and stopped; when it is off it is
        // flipped on, enabled and a tune is played, the menu tune in a menu state and the other
        // tune otherwise.
        if (item == 0) {
            if (OptionsScreen.soundOn)
                Game.sound.disable();
            if (OptionsScreen.soundOn = !OptionsScreen.soundOn) {
                Game.sound.enable();
            } else {
                Game.sound.stop();
            }
            if (OptionsScreen.soundOn) {
                if (Game.isMenuState()) {
                    Game.sound.play("/mainmenu.mid");
                } else {
                    Game.sound.play("/galaxy_3.mid");
                }
            }
        } else {
            if (item == resetItem) {
                Screen.setCurrent(new ResetDataMenu(0));
                return;
            }
            if (item == languageItem) {
                // The index advances only when Game.localeUnset is true; the next two checks wrap
                // it into 0..count-1.
                if (Game.localeUnset)
                    OptionsScreen.languageIndex++;
                if (OptionsScreen.languageIndex < 0)
                    OptionsScreen.languageIndex = Game.textBundle.getLanguageCount() - 1;
                if (OptionsScreen.languageIndex >= Game.textBundle.getLanguageCount())
                    OptionsScreen.languageIndex = 0;
            }
        }
        // Rebuilds the list so the sound and language labels show the new state.
        refreshItems();
    }

    public final boolean onFireBack() {
        // Game state 3 goes back to the main menu; any other state goes back to the game menu.
        if (Game.gameState != 3) {
            Screen.setCurrent(new GameMenuScreen());
        } else {
            Screen.setCurrent(new MainMenu());
        }
        return true;
    }

    public final boolean onFireAccept() {
        onItemSelected(super.selectedIndex);
        return true;
    }

    /**
     * When the flag is false, list item ids arrive offset by 1000, so id 1002 selects item 2; the
     * scroll buttons 100 and 101 go to the list.
     */
    public final boolean activateItem(int item, boolean pressed) {
        if (pressed || item < 1000)
            return super.activateItem(item, pressed);
        onItemSelected(item - 1000);
        return true;
    }
}
