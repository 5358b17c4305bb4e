/*
 * Garage screen for tuning cars: three setting rows, each a seven-step value from 0 to 6, plus a
 * fourth pseudo-row that switches between nine cars. Up and down move selectedRow through 0..3
 * with wrap-around, and refreshButtons shows only the left/right arrows of that row. Left and
 * right either step the selected setting or, on row 3, write the current rows back into
 * CareerData.carSettings for an unlocked car and then load the next car. Buttons are identified by
 * ids: 100/101 for up/down, 102+2i and 103+2i for row i's arrows, and 108/109 for the car arrows.
 * Every action fires on release.
 */
package unnamed;

public final class GarageScreen
extends MenuScreen
{
    /**
     * One row's height plus a quarter of it; an image 40 pixels high gives a spacing of 50.
     */
    private static int rowSpacing()
    {
        return ImageAssets.carSettingsVertical[0].getHeight() + ImageAssets.carSettingsVertical[0].getHeight() / 4;
    }

    private Sprite titleImage;
    private String carName;
    private int bottomY;
    private int selectedRow = 0;
    private Sprite carImage = null;

    /**
     * One selector each for gear ratio, suspension and brake bias, in that order; the order
     * matches the CareerData fields copied in loadCar and onFireBack.
     */
    private SwatchSelector[] rows = new SwatchSelector[3];
    /**
     * Only the length (3) is used, as the bound for selectedRow; selectedRow equal to the length
     * means the car-switch row.
     */
    private String[] rowLabels = {
        "ID_TUNING_MENU_TYRES",
        "ID_TUNING_MENU_ENGINE",
        "ID_TUNING_MENU_BRAKES"
    };

    /**
     * Game.paint calls onShow every frame, so it is left empty to avoid rebuilding anything per
     * frame.
     */
    public final void onShow()
    {
    }

    /**
     * Refreshes the picture, soft keys, swatch values, title image and counter text for the given
     * car; it needs rows to be built first.
     */
    private void loadCar(int carIndex)
    {
        if (CareerData.isCarUnlocked(carIndex)) {
            this.carImage = ObjectCache.get("/car_" + (carIndex + 1) + ".png");
            // Any car without its own picture falls back to the first car's picture.
            if (this.carImage == null) {
                this.carImage = ObjectCache.get("/car_1.png");
            }
            setSoftKeys(null, null, ImageAssets.backButton, ImageAssets.backButtonSelected);
        } else {
            this.carImage = ObjectCache.get("/car_locked.png");
            // A locked car gets no soft keys, which matches onFireBack refusing to leave while it
            // is shown.
            setSoftKeys(null, null, null, null);
        }

        this.rows[0].selectedSwatch = CareerData.carSettings[carIndex].gearRatio;
        this.rows[1].selectedSwatch = CareerData.carSettings[carIndex].suspension;
        this.rows[2].selectedSwatch = CareerData.carSettings[carIndex].brakeBias;

        // Stored values outside 0..6 are clamped; for example, 9 becomes 6 and -1 becomes 0.
        for (int row = 0; row < 3; row++) {
            if (this.rows[row].selectedSwatch < 0) {
                this.rows[row].selectedSwatch = 0;
            } else if (this.rows[row].selectedSwatch > 6) {
                this.rows[row].selectedSwatch = 6;
            }
        }

        this.titleImage = ObjectCache.get("/car_" + (carIndex + 1) + "_name.png");
        // The counter text is 1-based over the number of stored cars; the third car of nine gives
        // "3/9".
        this.carName = Game.fontNormal.getText((carIndex + 1) + "/" + CareerData.carSettings.length);
    }

    public GarageScreen() {
        // CareerData.selectedCar holds the index of the car currently shown.
        this.carImage = ObjectCache.get("/car_" + (CareerData.selectedCar + 1) + ".png");
        if (this.carImage == null) {
            this.carImage = ObjectCache.get("/car_1.png");
        }

        // The three rows are stacked just above the OK button's height from the bottom of the
        // screen, and the car picture uses the space above them.
        this.bottomY = (Game.screenHeight - ImageAssets.okButton.getHeight() - 3 * rowSpacing());
        this.selectedRow = 0;

        setSoftKeys(null, null,
            ImageAssets.backButton,
            ImageAssets.backButtonSelected);
        setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_GARAGE_SCREEN_HEADER")));

        this.rows[0] = new SwatchSelector(this, "GEAR_RATIO",
            "GEAR_RATIO_SHORT",
            "GEAR_RATIO_LONG",
            this.bottomY);
        this.rows[1] = new SwatchSelector(this, "SUSPENSION",
            "SUSPENSION_STIFF",
            "SUSPENSION_SOFT",
            this.bottomY + rowSpacing());
        this.rows[2] = new SwatchSelector(this, "BRAKE_BIAS",
            "BRAKE_BIAS_REAR",
            "BRAKE_BIAS_FRONT",
            this.bottomY + 2 * rowSpacing());

        loadCar(CareerData.selectedCar);

        int startX = Game.screenWidth / 2 - ImageAssets.setUp.getWidth() / 2;
        int upY = this.bottomY - ImageAssets.scrollUpImage.getHeight();
        AnimatedItem upBtn = new AnimatedItem(startX, upY, ImageAssets.setUp, ImageAssets.setUp, 100);
        upBtn.setScreen(this);
        upBtn.setScale(1);
        addItem(upBtn);

        // The down arrow sits right below the third row, three row spacings under bottomY.
        int downY = this.bottomY + 3 * rowSpacing();
        AnimatedItem downBtn = new AnimatedItem(startX, downY, ImageAssets.setDown, ImageAssets.setDown, 101);
        downBtn.setScreen(this);
        downBtn.setScale(-1);
        addItem(downBtn);

        // The row arrows flank a span of 14 swatch widths around the centre; with a 240-pixel
        // screen and 10-pixel swatches they centre on x=50 and x=190.
        startX = Game.screenWidth / 2 - 7 * ImageAssets.carSettingsRectangle[1].getWidth();
        int rightX = Game.screenWidth / 2 + 7 * ImageAssets.carSettingsRectangle[1].getWidth();
        int swatchY = this.bottomY + 3 * ImageAssets.carSettingsVertical[0].getHeight() / 4;
        int arrowY = swatchY - ImageAssets.setLeft.getHeight() / 2;
        startX -= ImageAssets.setLeft.getWidth() / 2;
        rightX -= ImageAssets.setRight.getWidth() / 2;

        for (int i = 0; i < 3; i++) {
            // Row i gets left id 102+2i and right id 103+2i, which gives 102..107 for the three
            // rows.
            AnimatedItem leftBtn = new AnimatedItem(startX, arrowY, ImageAssets.setLeft, ImageAssets.setLeft, 102 + (i << 1));
            leftBtn.setScreen(this);
            leftBtn.setScale(-1);
            addItem(leftBtn);

            AnimatedItem rightBtn = new AnimatedItem(rightX, arrowY, ImageAssets.setRight, ImageAssets.setRight, 103 + (i << 1));
            rightBtn.setScreen(this);
            rightBtn.setScale(1);
            addItem(rightBtn);
            arrowY += rowSpacing();
        }

        // arrows next to the car picture switch between cars
        int carArrowY = this.bottomY / 2 - ImageAssets.setLeft.getHeight() / 2;
        // The car arrows are centred at one quarter and three quarters of the screen width, level
        // with the middle of the car picture.
        int carLeftX = Game.screenWidth / 4 - ImageAssets.setLeft.getWidth() / 2;
        int carRightX = 3 * Game.screenWidth / 4 - ImageAssets.setLeft.getWidth() / 2;

        AnimatedItem prevCarBtn = new AnimatedItem(carLeftX, carArrowY, ImageAssets.setLeft, ImageAssets.setLeft, 108);
        prevCarBtn.setScreen(this);
        prevCarBtn.setScale(-1);
        addItem(prevCarBtn);

        AnimatedItem nextCarBtn = new AnimatedItem(carRightX, carArrowY, ImageAssets.setRight, ImageAssets.setRight, 109);
        nextCarBtn.setScreen(this);
        nextCarBtn.setScale(1);
        addItem(nextCarBtn);

        refreshButtons();
    }

    private void refreshButtons() {
        // Hides and unpresses all eight arrow buttons, then shows only the selected row's pair;
        // row 3 maps to 108/109, the car arrows. The up/down buttons 100/101 are never hidden
        // here.
        for (int id = 102; id < 110; id++) {
            findItem(id).setVisible(false);
            findItem(id).setPressed(false);
        }

        int leftId = 102 + 2 * this.selectedRow;
        int rightId = 103 + 2 * this.selectedRow;
        findItem(leftId).setVisible(true);
        findItem(rightId).setVisible(true);
    }

    public final void paintFrame() {
        // The car is drawn at the centre of the area above the setting rows.
        GraphicsHelper.drawSprite(this.carImage, Game.screenWidth / 2, this.bottomY / 2, 3);

        for (int i = 0; i < 3; i++) {
            this.rows[i].paintRow(this.selectedRow == i);
        }
    }

    public final boolean onFireBack()
    {
        // Settings are saved only for an unlocked car; on a locked car it returns false and the
        // screen stays open.
        if (CareerData.isCarUnlocked(CareerData.selectedCar)) {
            CareerData.carSettings[CareerData.selectedCar].gearRatio = this.rows[0].selectedSwatch;
            CareerData.carSettings[CareerData.selectedCar].suspension = this.rows[1].selectedSwatch;
            CareerData.carSettings[CareerData.selectedCar].brakeBias = this.rows[2].selectedSwatch;
            Screen.setCurrent(new CarSelectScreen());
            return true;
        }
        return false;
    }

    public final boolean onFireAccept() {
        return false;
    }

    public final boolean activateItem(int buttonId, boolean pressed) {
        // The base class gets the first chance; this screen acts only on release, so a press only
        // highlights a button.
        if (super.activateItem(buttonId, pressed)) return true;

        if (!pressed) {
            unselectAll();
            if (buttonId == 100) {
                onUp();
                return true;
            }
            if (buttonId == 101) {
                onDown();
                return true;
            }
            // All four left ids share onLeft, which works from selectedRow rather than from the
            // id; a touch on a row's arrow therefore acts on the selected row, and only the
            // selected row's arrows are visible.
            if ((buttonId == 102) || (buttonId == 104) || (buttonId == 106) || (buttonId == 108)) {
                onLeft();
                return true;
            }
            if ((buttonId == 103) || (buttonId == 105) || (buttonId == 107) || (buttonId == 109)) {
                onRight();
                return true;
            }
        }

        return false;
    }

    public final boolean pressUp() {
        // Only marks the button as pressed; the move itself happens when activateItem receives the
        // release for id 100.
        MenuItem up = findItem(100);
        if (up != null) {
            up.setPressed(true);
            return true;
        }
        return false;
    }

    public final boolean pressDown() {
        MenuItem down = findItem(101);
        if (down != null) {
            down.setPressed(true);
            return true;
        }
        return false;
    }

    public final boolean onDown() {
        this.selectedRow += 1;
        // Rows run 0..3, where 3 is the car row, so stepping down from 3 wraps to 0.
        if (this.selectedRow == this.rowLabels.length + 1) {
            this.selectedRow = 0;
        }
        refreshButtons();
        return true;
    }

    public final boolean onUp() {
        this.selectedRow -= 1;
        if (this.selectedRow < 0) {
            // Stepping up from 0 wraps to 3, the car row.
            this.selectedRow = this.rowLabels.length;
        }
        refreshButtons();
        return true;
    }

    public final boolean onLeftKey() {
        // Presses the visible left arrow of the selected row; on row 3 this is id 108.
        MenuItem left = findItem(102 + 2 * this.selectedRow);
        if (left != null) {
            left.setPressed(true);
            return true;
        }
        return false;
    }

    public final boolean onRightKey() {
        MenuItem right = findItem(103 + 2 * this.selectedRow);
        if (right != null) {
            right.setPressed(true);
            return true;
        }
        return false;
    }

    public final boolean onRight()
    {
        // On rows 0..2 it raises the setting up to 6, and only for an unlocked car. On row 3 it
        // first saves the current car's rows, then moves to the next car, wrapping from 8 to 0.
        if (this.selectedRow < 3) {
            if (CareerData.isCarUnlocked(CareerData.selectedCar)) {
                SwatchSelector row = this.rows[this.selectedRow];
                if (row.selectedSwatch < 6) row.selectedSwatch += 1;
            }
        } else {
            if (CareerData.isCarUnlocked(CareerData.selectedCar)) {
                CareerData.carSettings[CareerData.selectedCar].gearRatio = this.rows[0].selectedSwatch;
                CareerData.carSettings[CareerData.selectedCar].suspension = this.rows[1].selectedSwatch;
                CareerData.carSettings[CareerData.selectedCar].brakeBias = this.rows[2].selectedSwatch;
            }
            CareerData.selectedCar += 1;
            if (CareerData.selectedCar >= 9) {
                CareerData.selectedCar = 0;
            }
            loadCar(CareerData.selectedCar);
        }
        return true;
    }

    public final boolean onLeft()
    {
        // The mirror of onRight: on rows 0..2 it lowers the setting down to 0, and on row 3 it
        // saves, then moves to the previous car, wrapping from 0 to 8.
        if (this.selectedRow < 3) {
            if (CareerData.isCarUnlocked(CareerData.selectedCar)) {
                SwatchSelector row = this.rows[this.selectedRow];
                if (row.selectedSwatch > 0) row.selectedSwatch -= 1;
            }
        } else {
            if (CareerData.isCarUnlocked(CareerData.selectedCar)) {
                CareerData.carSettings[CareerData.selectedCar].gearRatio = this.rows[0].selectedSwatch;
                CareerData.carSettings[CareerData.selectedCar].suspension = this.rows[1].selectedSwatch;
                CareerData.carSettings[CareerData.selectedCar].brakeBias = this.rows[2].selectedSwatch;
            }
            CareerData.selectedCar -= 1;
            if (CareerData.selectedCar < 0) {
                CareerData.selectedCar = 8;
            }
            loadCar(CareerData.selectedCar);
        }
        return true;
    }

    public final boolean onFireSelect() {
        return false;
    }

    /**
     * Gives same-package code access to the title image and counter text that loadCar prepares.
     */
    static Sprite getTitleImage(GarageScreen screen) {
        return screen.titleImage;
    }

    static String getCarName(GarageScreen screen) {
        return screen.carName;
    }
}
