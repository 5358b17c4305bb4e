/*
 * Holds the menu and HUD sprites as static fields and fills them in one pass of loadAssets, which
 * fetches each PNG by resource path through ObjectCache.get. Every field stays null until
 * loadAssets has run, so code that reads them, such as the scroll icons used by PagedListScreen,
 * needs it called first. For most selected variants a null result falls back to the plain sprite,
 * so the selected field is null only when the plain one is. Some paths are requested without
 * storing the result.
 */
package unnamed;

public final class ImageAssets {
    public static Sprite footerImage;
    public static Sprite headerImage;

    /**
     * Other code reads the strips for their heights; menuStrip1 sets the garage header position.
     */
    public static Sprite menuBackground;
    public static Sprite menuStrip1;
    public static Sprite menuStrip2;
    public static Sprite menuStrip3;

    /**
     * Each soft-key button has a selected twin, which loadAssets sets to the plain sprite when the
     * _s file yields null.
     */
    public static Sprite backButton;
    public static Sprite backButtonSelected;
    public static Sprite okButton;
    public static Sprite okButtonSelected;
    public static Sprite cancelButton;
    public static Sprite cancelButtonSelected;
    public static Sprite pauseButton;
    public static Sprite pauseButtonSelected;

    /**
     * Indices 0, 1 and 2 hold gold, silver and bronze, in that order.
     */
    private static Sprite[] medals = new Sprite[3];
    public static Sprite keyboard;
    public static Sprite keyboardA;
    /**
     * These are loaded from the same paths as scrollUpIcon and scrollDownIcon, with the same
     * fallback for the selected versions.
     */
    private static Sprite scrollDownImage;
    public static Sprite scrollUpImage;
    private static Sprite scrollDownImageSelected;
    private static Sprite scrollUpImageSelected;
    public static Sprite scrollLeft;
    public static Sprite scrollRight;
    public static Sprite scrollLeftSelected;
    public static Sprite scrollRightSelected;
    public static Sprite setLeft;
    public static Sprite setRight;
    public static Sprite setUp;
    public static Sprite setDown;
    public static Sprite buttonGrey;
    public static Sprite buttonSelected;
    public static Sprite scrollUpIcon;
    public static Sprite scrollUpIconSelected;
    public static Sprite scrollDownIcon;
    public static Sprite scrollDownIconSelected;

    /**
     * Both are two-slot arrays: slot 0 is the plain grey or white image and slot 1 the selected or
     * purple one. SwatchSelector picks the slot by highlight.
     */
    public static Sprite[] carSettingsVertical;
    public static Sprite[] carSettingsRectangle;

    /**
     * Slot 0 is the gold achievement image and slot 1 the grey one.
     */
    private static Sprite[] achievementMedals = new Sprite[2];
    /**
     * Each touch array gets the same file in both slots.
     */
    private static Sprite[] touchLeft = new Sprite[2];
    private static Sprite[] touchRight = new Sprite[2];
    private static Sprite[] touchBrake = new Sprite[2];
    private static Sprite[] touchAccel = new Sprite[2];
    /**
     * The order is the easy, hard and turn left/right pairs, then bridge, then jump.
     */
    private static Sprite[] hudButtons = new Sprite[8];
    public static Sprite fuelIcon;
    public static Sprite cashIcon;

    /**
     * The only return gives true, so a null from ObjectCache.get leaves a null field rather than a
     * false result.
     */
    public static boolean loadAssets() {
        backButton = ObjectCache.get("/sb_back.png");
        // The assignment inside the condition stores the selected sprite and tests it in one step;
        // on null the plain sprite is reused.
        if ((backButtonSelected = ObjectCache.get("/sb_back_s.png")) == null)
            backButtonSelected = backButton;

        okButton = ObjectCache.get("/sb_ok.png");
        if ((okButtonSelected = ObjectCache.get("/sb_ok_s.png")) == null) // sets it first then compares result
            okButtonSelected = okButton;

        cancelButton = ObjectCache.get("/sb_cancel.png");
        if ((cancelButtonSelected = ObjectCache.get("/sb_cancel_s.png")) == null)
            cancelButtonSelected = cancelButton;

        pauseButton = ObjectCache.get("/sb_pause.png");
        if ((pauseButtonSelected = ObjectCache.get("/sb_pause_s.png")) == null)
            pauseButtonSelected = pauseButton;

        buttonSelected = ObjectCache.get("/button_s.png");
        buttonGrey = ObjectCache.get("/button_grey.png");

        scrollUpIcon = ObjectCache.get("/scrollUp.png");
        if ((scrollUpIconSelected = ObjectCache.get("/scrollUpW.png")) == null)
            scrollUpIconSelected = scrollUpIcon;

        scrollDownIcon = ObjectCache.get("/scrollDown.png");
        if ((scrollDownIconSelected = ObjectCache.get("/scrollDownW.png")) == null)
            scrollDownIconSelected = scrollDownIcon;

        menuStrip1 = ObjectCache.get("/menu_strip_1.png");
        menuStrip2 = ObjectCache.get("/menu_strip_2.png");
        menuStrip3 = ObjectCache.get("/menu_strip_3.png");
        
        // The returned sprite is not kept in any field; the path is only requested.
        ObjectCache.get("/nitro_active.png");

        menuBackground = ObjectCache.get("/menu_background.png");
        footerImage = ObjectCache.get("/footerImage.png");
        headerImage = ObjectCache.get("/header.png");
        fuelIcon = ObjectCache.get("/ico_fp.png");
        cashIcon = ObjectCache.get("/ico_cash.png");
        keyboard = ObjectCache.get("/keyboard.png");
        keyboardA = ObjectCache.get("/keyboard_a.png");

        ObjectCache.get("/select.png");
        ObjectCache.get("/car_select_bar.png");

        // The arrays are recreated on each call, so loading again replaces the earlier references.
        carSettingsVertical = new Sprite[2];
        carSettingsVertical[0] = ObjectCache.get("/car_settings_grey_vertical.png");
        carSettingsVertical[1] = ObjectCache.get("/car_settings_select_vertical.png");
        carSettingsRectangle = new Sprite[2];
        carSettingsRectangle[0] = ObjectCache.get("/car_settings_white_rectangle.png");
        carSettingsRectangle[1] = ObjectCache.get("/car_settings_purple_rectangle.png");

        // This is the same path as scrollUpIcon above, requested a second time for the private
        // field.
        scrollUpImage = ObjectCache.get("/scrollUp.png");

        if ((scrollUpImageSelected = ObjectCache.get("/scrollUpW.png")) == null)
            scrollUpImageSelected = scrollUpImage;

        scrollDownImage = ObjectCache.get("/scrollDown.png");
        if ((scrollDownImageSelected = ObjectCache.get("/scrollDownW.png")) == null)
            scrollDownImageSelected = scrollDownImage;

        scrollLeft = ObjectCache.get("/scroll_left.png");
        if ((scrollLeftSelected = ObjectCache.get("/scroll_leftW.png")) == null)
            scrollLeftSelected = scrollLeft;

        scrollRight = ObjectCache.get("/scroll_right.png");
        if ((scrollRightSelected = ObjectCache.get("/scroll_rightW.png")) == null)
            scrollRightSelected = scrollRight;

        setLeft = ObjectCache.get("/set_left.png");
        setRight = ObjectCache.get("/set_right.png");
        setUp = ObjectCache.get("/set_up.png");
        setDown = ObjectCache.get("/set_down.png");

        ObjectCache.get("/flag_double.png");
        ObjectCache.get("/lock.png");
        ObjectCache.get("/line.png");

        medals[0] = ObjectCache.get("/gold_medal.png");
        medals[1] = ObjectCache.get("/silver_medal.png");
        medals[2] = ObjectCache.get("/bronze_medal.png");

        ObjectCache.get("/menu_redSquare.png");
        ObjectCache.get("/menu_whiteSquare.png");

        achievementMedals[0] = ObjectCache.get("/achievement_gold.png");
        achievementMedals[1] = ObjectCache.get("/achievement_grey.png");

        ObjectCache.get("/achievement_bg.png");

        ObjectCache.get("/race_gradient.png");
        ObjectCache.get("/weather_gradient.png");
        ObjectCache.get("/alarmClock.png");
        ObjectCache.get("/redTime.png");
        ObjectCache.get("/greenTime.png");

        hudButtons[0] = ObjectCache.get("/hud_easy_left.png");
        hudButtons[1] = ObjectCache.get("/hud_easy_right.png");
        hudButtons[2] = ObjectCache.get("/hud_hard_left.png");
        hudButtons[3] = ObjectCache.get("/hud_hard_right.png");
        hudButtons[4] = ObjectCache.get("/hud_turn_left.png");
        hudButtons[5] = ObjectCache.get("/hud_turn_right.png");
        hudButtons[6] = ObjectCache.get("/hud_bridge.png");
        hudButtons[7] = ObjectCache.get("/hud_jump.png");

        // Both slots get the same path, so the second image matches the first.
        touchLeft[0] = ObjectCache.get("/Touch_left.png");
        touchLeft[1] = ObjectCache.get("/Touch_left.png");
        touchRight[0] = ObjectCache.get("/Touch_right.png");
        touchRight[1] = ObjectCache.get("/Touch_right.png");
        touchBrake[0] = ObjectCache.get("/Touch_Brake.png");
        touchBrake[1] = ObjectCache.get("/Touch_Brake.png");
        touchAccel[0] = ObjectCache.get("/Touch_accel.png");
        touchAccel[1] = ObjectCache.get("/Touch_accel.png");

        return true;
    }
}
