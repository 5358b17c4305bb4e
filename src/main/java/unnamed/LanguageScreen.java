/*
 * A language picker that lists six language names, in the order of their indices 0 to 5. Choosing
 * an item, by list id or by the accept key, stores the index as the current language, reloads the
 * text bundle for any index except 0, and then moves on to the sound prompt.
 */
package unnamed;

public final class LanguageScreen extends BaseScreen {

    public LanguageScreen() {
        // The item order must match the language indices, because onItemSelected treats the item
        // position as the index.
        addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_LANGUAGE_ENGLISH"));
        addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_LANGUAGE_GERMAN"));
        addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_LANGUAGE_SPANISH"));
        addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_LANGUAGE_ITALIAN"));
        addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_LANGUAGE_FRENCH"));
        addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_LANGUAGE_PORTUGUESE"));
        buildControls();
        // On pointer devices no soft keys are shown; otherwise only an OK key is shown.
        if (Game.pointerSupported) {
            setSoftKeys(null, null, null, null);
            return;
        }
        setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, null, null);
    }

    public final void onItemSelected(int language) {
        // Index 0 keeps the bundle that is already loaded instead of reloading it.
        if (language != 0) {
            Game.textBundle = StringTable.load("/gameTexts.EEE", language);
        }
        OptionsScreen.languageIndex = language;
        Game.showSoundPrompt();
    }

    public final boolean activateItem(int item, boolean pressed) {
        // Unlike BaseScreen, ids from 1000 up act on press as well as on release.
        if (item >= 1000) {
            onItemSelected(item - 1000);
            return true;
        }
        return super.activateItem(item, pressed);
    }

    /**
     * Returning false means the back key has no effect on this screen.
     */
    public final boolean onFireBack() {
        return false;
    }

    public final boolean onFireAccept() {
        onItemSelected(super.selectedIndex);
        return true;
    }
}
