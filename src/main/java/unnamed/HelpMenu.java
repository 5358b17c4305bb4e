package unnamed;

public final class HelpMenu extends BaseScreen
{
  public HelpMenu()
  {
    addItem(Game.textBundle.getText(OptionsScreen.languageIndex, "TID_HELP_MENU_CONTROLS"));
    addItem(Game.textBundle.getText(OptionsScreen.languageIndex, "TID_HELP_MENU_GAME_MODES"));
    addItem(Game.textBundle.getText(OptionsScreen.languageIndex, "TID_CREDITS"));

    setButtons(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);

    MenuEntry entry = new MenuEntry(Game.textBundle.getText(OptionsScreen.languageIndex, "ID_HELP"));
    setTitle(entry);

    onItemSelected(0);
  }

  /**
   * The menu leaves for the main menu while gameState is 3, which Race sets after a race, and
   * otherwise for the in-game menu.
   */
  public final boolean openNextScreen()
  {
    if (Game.gameState != 3)
    {
      ScreenManager.setCurrent(new GameMenuScreen());
    }
    else
    {
      ScreenManager.setCurrent(new MainMenu());
    }

    return true;
  }

  public final boolean onConfirm()
  {
    onItemSelected(selectedIndex);

    return true;
  }

  public final void onItemSelected(int selectedIndex)
  {
    if (selectedIndex == 0)
    {
      BackgroundScreen bg = new BackgroundScreen(Layout.x, Layout.y, Game.screenWidth - 2 * Layout.x, Layout.height, true, this);

      String text = "";

      // Only index 0 reaches these switches, so each has a single case.
      switch (selectedIndex)
      {
      case 0: 
        bg.setTitle(new MenuEntry(Game.textBundle.getText(OptionsScreen.languageIndex, "HELP_MENU_CONTROLS")));
        break;
      }

      switch (selectedIndex)
      {
      case 0: 
        String textId = "TID_HELP_CONTROLS";

        // With touch input available a separate controls text is shown.
        if (Game.pointerSupported)
        {
          textId = "TID_HELP_CONTROLS_TS";
        }

        text = Game.textBundle.getText(OptionsScreen.languageIndex, textId);
      }

      bg.setButtons(null, null, ImageAssets.backButton, ImageAssets.backButtonSelected);
      bg.onShow();

      // The text is set after onShow, and "+" is passed as the wrapping separator.
      bg.setWrappedText(text, "+");

      ScreenManager.setCurrent(bg);
    }
    else if (selectedIndex == 1)
    {
      HelpScreen screen = new HelpScreen();

      ScreenManager.setCurrent(screen);
    }
    else if (selectedIndex == 2)
    {
      CreditsScreen screen = new CreditsScreen();

      screen.setParentScreen(this);
      ScreenManager.setCurrent(screen);
    }
  }
}
