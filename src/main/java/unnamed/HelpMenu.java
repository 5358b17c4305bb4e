/*
 * Shows three help entries taken from the text bundle and opens the one chosen. The constructor
 * ends with onItemSelected(0), so building this menu at once makes the controls page current.
 * Accept opens the highlighted entry, and back picks a screen by Game.gameState.
 */
package unnamed;

public final class HelpMenu extends BaseScreen
{
  public HelpMenu()
  {
    addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_HELP_MENU_CONTROLS"));
    addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_HELP_MENU_GAME_MODES"));
    addItem(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_CREDITS"));

    setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, ImageAssets.backButton, ImageAssets.backButtonSelected);

    setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_HELP")));

    onItemSelected(0);
  }

  public final boolean onFireBack()
  {
    // State 3 returns to MainMenu; every other state returns to GameMenuScreen.
    if (Game.gameState != 3)
    {
      Screen.setCurrent(new GameMenuScreen());
    }
    else
    {
      Screen.setCurrent(new MainMenu());
    }

    return true;
  }

  public final boolean onFireAccept()
  {
    onItemSelected(selectedIndex);

    return true;
  }

  /**
   * The parameter hides the inherited field. Entry 0 builds a text page here, 1 and 2 open their
   * own screens, and any other value does nothing.
   */
  public final void onItemSelected(int selectedIndex)
  {
    if (selectedIndex == 0)
    {
      // The panel is inset by Layout.x on both sides of the screen and receives this menu as its
      // last argument.
      BackgroundScreen bg = new BackgroundScreen(Layout.x, Layout.y, Game.screenWidth - 2 * Layout.x, Layout.height, true, this);

      String text = "";

      // Both switches handle only case 0, since the enclosing branch already requires
      // selectedIndex to be 0.
      switch (selectedIndex)
      {
      case 0: 
        bg.setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "HELP_MENU_CONTROLS")));
        break;
      }

      switch (selectedIndex)
      {
      case 0: 
        String textId = "TID_HELP_CONTROLS";

        // Devices with pointer support get the _TS variant of the controls text.
        if (Game.pointerSupported)
        {
          textId = "TID_HELP_CONTROLS_TS";
        }

        text = Game.textBundle.lookup(OptionsScreen.languageIndex, textId);
      }

      bg.setSoftKeys(null, null, ImageAssets.backButton, ImageAssets.backButtonSelected);
      bg.onShow();

      // The text is set after onShow.
      bg.setText(text);

      Screen.setCurrent(bg);
    }
    else if (selectedIndex == 1)
    {
      Screen.setCurrent(new HelpScreen());
    }
    else if (selectedIndex == 2)
    {
      CreditsScreen screen = new CreditsScreen();

      screen.setParentScreen(this);
      Screen.setCurrent(screen);
    }
  }
}
