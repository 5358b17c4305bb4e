/*
 * Lets the player browse nine cars one at a time and, on accept, stores the chosen index and moves
 * on to the next screen. The constructor calls refreshCar, then places two arrow items (codes 100
 * and 101) level with the car picture. The left and right keys only mark an arrow pressed. The
 * step happens when activateItem sees that code released: it calls onLeft or onRight, which wrap
 * the index and call refreshCar to reload the picture, name, page text, stat lines and soft keys.
 * paintFrame only reads what refreshCar stored.
 */
package unnamed;

public final class CarSelectMenu extends MenuScreen
{
  /**
   * Kept in 0 to carNameKeys.length - 1 (0 to 8) by the wrapping in onLeft and onRight; plus one,
   * it becomes the number used in asset paths and text ids.
   */
  private int selectedIndex = 0;
  private Sprite carImage;
  private Sprite carNameImage;
  private String statLine1;
  private String statLine2;
  private String statLine3;
  /**
   * Vertical centre shared by the car picture and both arrow items, computed once in the
   * constructor.
   */
  private int carImageY;

  private Sprite lockedImage;
  private String pageText;

  private static int scrollStep = 40;
  private int scrollOffset = 0;
  private int padding = 0;

  /**
   * Only the length of this array is read here: it bounds the wrap in onLeft and onRight and is
   * the total in the page text.
   */
  private String[] carNameKeys = { "ID_KART1_NAME", "ID_KART2_NAME", "ID_KART3_NAME", "ID_KART4_NAME", "ID_KART5_NAME", "ID_KART6_NAME", "ID_KART7_NAME", "ID_KART8_NAME", "ID_KART9_NAME" };

  public final void onShow()
  {
  }

  public CarSelectMenu()
  {
    this.drawFrame = false;
    this.showScrollArrows = true;
    this.showHint = true;
    this.loopSelection = false;

    // Starts at the screen width; update counts it down and resets it here.
    this.scrollOffset = Game.screenWidth;

    // refreshCar also writes CareerData.selectedCar from index 0, so opening this menu resets the
    // stored car to the first one.
    refreshCar();

    setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);

    lockedImage = ObjectCache.get("/car_locked.png");

    headerY = ImageAssets.menuStrip1.getHeight();
    // With a 320-pixel screen, a 20-pixel footer image and a 30-pixel third strip, this gives 320
    // - 40 - 15 = 265.
    footerY = Game.screenHeight - 2 * ImageAssets.footerImage.getHeight() - ImageAssets.menuStrip3.getHeight() / 2;

    // Midpoint between the lower edge of the header strip and the upper edge of the footer strip;
    // with strip heights of 40 and 30 and footerY 265, this gives (40 + 20 + 265 - 15) / 2 = 155.
    carImageY = (headerY + ImageAssets.menuStrip1.getHeight() / 2 + footerY - ImageAssets.menuStrip3.getHeight() / 2) / 2;

    // Subtracting half the arrow height centres the arrows on carImageY.
    int arrowY = carImageY - ImageAssets.scrollRight.getHeight() / 2;
    AnimatedItem itemRight = new AnimatedItem(Game.screenWidth - ImageAssets.scrollRight.getWidth(), arrowY, ImageAssets.scrollRight, ImageAssets.scrollRightSelected, 101);

    itemRight.setScreen(this);
    itemRight.setScale(1);
    addItem(itemRight);

    AnimatedItem itemLeft = new AnimatedItem(0, arrowY, ImageAssets.scrollLeft, ImageAssets.scrollLeftSelected, 100);

    itemLeft.setScreen(this);
    itemLeft.setScale(-1);
    addItem(itemLeft);
  }

  public final void update(int deltaMsec)
  {
    this.elapsed += deltaMsec;

    // The offset falls by 40 per millisecond, so a 16 ms frame subtracts 640; on a 240-pixel
    // screen it drops below zero and resets in that same frame.
    this.scrollOffset -= scrollStep * deltaMsec;

    if (this.scrollOffset < 0)
    {
      this.scrollOffset = Game.screenWidth;
    }
  }

  public final void paintFrame()
  {
    // A locked car shows lockedImage in the same spot instead of its picture.
    if (CareerData.isCarUnlocked(this.selectedIndex))
    {
      GraphicsHelper.drawSprite(carImage, Game.screenWidth / 2, carImageY, 3);
    }
    else
    {
      GraphicsHelper.drawSprite(lockedImage, Game.screenWidth / 2, carImageY, 3);
    }

    GraphicsHelper.drawSprite(carNameImage, Game.screenWidth, headerY - ImageAssets.menuStrip1.getHeight() / 2, 24);

    TextUtil.drawText(pageText, Game.screenWidth, headerY + ImageAssets.menuStrip1.getHeight() / 2, 40, 0);

    TextUtil.drawText(statLine2, 0, footerY, 6, 0);
    TextUtil.drawText(statLine1, 0, footerY - Game.fontNormal.getHeight(), 6, 0);
    TextUtil.drawText(statLine3, 0, footerY + Game.fontNormal.getHeight(), 6, 0);
  }

  public final boolean onFireBack()
  {
    // Modes other than 1 and 2 leave the screen unchanged, but the key still counts as handled.
    if (Race.mode == 1)
    {
      Screen.setCurrent(new MainMenu());
    }
    else if (Race.mode == 2)
    {
      Screen.setCurrent(new NameEntryScreen());
    }

    return true;
  }

  /**
   * The '5' key acts as OK.
   */
  public final boolean onFireSelect()
  {
    return onFireAccept();
  }

  public final boolean onFireAccept()
  {
    // For a locked car, accept does nothing and reports the key as unhandled.
    if (!CareerData.isCarUnlocked(this.selectedIndex))
    {
      return false;
    }

    CareerData.selectedCar = this.selectedIndex;

    // Mode 2 goes to CarSelectScreen; every other mode, mode 1 included, goes to CitySelectScreen.
    if (Race.mode == 2)
    {
      Screen.setCurrent(new CarSelectScreen());
    }
    else
    {
      Screen.setCurrent(new CitySelectScreen());
    }

    return true;
  }

  public final boolean onLeftKey()
  {
    // Only marks the arrow as pressed; the car changes later, when activateItem gets the release
    // for code 100.
    MenuItem leftArrow = findItem(100);

    if (leftArrow != null)
    {
      leftArrow.setPressed(true);
      return true;
    }

    return false;
  }

  public final boolean onRightKey()
  {
    MenuItem rightArrow = findItem(101);

    if (rightArrow != null)
    {
      rightArrow.setPressed(true);
      return true;
    }

    return false;
  }

  public final boolean activateItem(int code, boolean pressed)
  {
    // The base class gets the first chance. Only a release it declines can step the car, and
    // unselectAll runs for every such release, whatever the code.
    if (super.activateItem(code, pressed))
    {
      return true;
    }

    if (!pressed)
    {
      unselectAll();

      if (code == 100)
      {
        onLeft();
        return true;
      }
      if (code == 101)
      {
        onRight();
        return true;
      }
    }

    return false;
  }

  public final boolean onRight()
  {
    this.selectedIndex += 1;

    // Wraps forward: index 8 plus one is 9, which is not below 9, so it becomes 0.
    if (this.selectedIndex >= carNameKeys.length)
    {
      this.selectedIndex = 0;
    }

    refreshCar();

    return true;
  }

  public final boolean onLeft()
  {
    this.selectedIndex -= 1;

    // Wraps backward: index 0 minus one is -1, which becomes 8.
    if (this.selectedIndex < 0)
    {
      this.selectedIndex = (carNameKeys.length - 1);
    }

    refreshCar();

    return true;
  }

  private void refreshCar()
  {
    // The car index is kept in CareerData.selectedCar, which Race uses to pick the speed-camera
    // picture; each browse step writes it again.
    CareerData.selectedCar = this.selectedIndex;

    // Asset numbers are 1-based, so index 2 loads /car_3.png; a missing picture falls back to
    // /car_1.png, while the name image has no fallback.
    carImage = ObjectCache.get("/car_" + (selectedIndex + 1) + ".png");

    if (carImage == null)
    {
      carImage = ObjectCache.get("/car_1.png");
    }

    carNameImage = ObjectCache.get("/car_" + (selectedIndex + 1) + "_name.png");

    // A locked car gets no OK soft key, matching onFireAccept's refusal.
    if (CareerData.isCarUnlocked(this.selectedIndex))
    {
      setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);
    }
    else
    {
      setSoftKeys(null, null, ImageAssets.backButton, ImageAssets.backButtonSelected);
    }

    // Index 2 of nine cars gives the text "3/9".
    pageText = Game.fontNormal.getText("" + (this.selectedIndex + 1) + "/" + carNameKeys.length);

    Game.fontNormal.getText("$50" + this.selectedIndex);

    // Index 0 looks up TID_CAR1_STAT_1 through TID_CAR1_STAT_3 in the current language.
    statLine1 = Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_CAR" + (this.selectedIndex + 1) + "_STAT_1");
    statLine2 = Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_CAR" + (this.selectedIndex + 1) + "_STAT_2");
    statLine3 = Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_CAR" + (this.selectedIndex + 1) + "_STAT_3");
  }
}
