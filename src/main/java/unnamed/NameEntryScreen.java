package unnamed;

/**
 * Player name entry of the tournament, on a letter grid; OK stores the name and opens the car
 * selection.
 */
public final class NameEntryScreen extends MenuScreen
{
	/**
	 * Static, so the name survives the screen; each new screen starts from it.
	 */
	public static String playerName = "";

	// Maximum name length
	private int maxLength = 7;

	// The text being entered by the user
	protected String text;

	// Cursor position in the letter grid
	private int cursorCol = 0;  // 0-6 columns
	private int cursorRow = 0;  // 0-3 rows

	// Input state
	private boolean freshInput = true;  // true until the first key; backspace then clears the whole text

	// Throttle to prevent double input
	private long lastKeyTime = 0;

	// Static letter grid
	private static boolean initialized = false;
	/**
	 * Shared by all instances and converted through the font once, guarded by initialized.
	 */
	private static String[][] letterGrid = {
		{"A", "B", "C", "D", "E", "F", "G"},
		{"H", "I", "J", "K", "L", "M", "N"},
		{"O", "P", "Q", "R", "S", "T", "U"},
		{"V", "W", "X", "Y", "Z", " ", "#"}
	};

	public NameEntryScreen()
	{
		// Starts from the stored name, so an earlier entry is shown again.
		this(playerName);
		this.setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, null, null);
	}

	private NameEntryScreen(String defaultName)
	{
		this.drawFrame = false;
		this.text = defaultName;

		// Initialize letter grid strings (convert to font-specific strings)
		if (!initialized)
		{
			initialized = true;
			for (int row = 0; row < 4; row++)
			{
				for (int col = 0; col < 7; col++)
				{
					letterGrid[row][col] = Game.fontNormal.getText(letterGrid[row][col]);
				}
			}
		}

		// Create letter grid menu items
		int columns = 7;
		int spacing = 34;  // horizontal spacing in pixels
		int rows = 4;

		// The grid is 7 keys 34 px apart, placed from 120 px left of the centre, e.g. a 240 px
		// screen starts at x 0.
		int startX = Game.screenWidth / 2 - 120;

		int highlightH = ImageAssets.keyboard.getHeight();
		int vspacing = 3 * highlightH / 2;

		// Position grid inset from bottom to leave room for the text field
		int bottomPadding = 64;
		// The grid's top sits five row spacings above the bottom padding, leaving room for the
		// text field below the four rows.
		int startY = Game.screenHeight - bottomPadding - vspacing * 5;

		// Item id is 1000 + row * 7 + column; navigation and activateItem rely on this, e.g. the
		// bottom-right key is 1027.
		int itemId = 1000;

		for (int r = 0; r < rows; ++r)
		{
			for (int c = 0; c < columns; ++c)
			{
				String charStr = letterGrid[r][c];
				int px = startX + c * spacing + ImageAssets.keyboard.getWidth() / 2;
				int py = startY + r * vspacing;

				MenuItem item = new MenuItem(px, py, ImageAssets.keyboard, ImageAssets.keyboardA, ImageAssets.keyboard, itemId);
				item.setLabel(charStr);
				this.addItem(item);

				itemId++;
			}
		}

		this.cursorCol = 0;
		this.cursorRow = 0;
		this.refreshSelection();

		// Set initial focus on first letter
		MenuItem initialFocus = this.findItem(1000 + this.cursorRow * 7 + this.cursorCol);
		if (initialFocus != null) initialFocus.setFocused(true);
	}

	public final void paintFrame()
	{
		// Build display string with a blinking cursor
		String display = text;
		// The cursor alternates between a space and an underscore on each frame.
		int cursorFrame = this.frameCount % 2;

		if (cursorFrame == 0)
		{
			display = display + Game.fontNormal.getText(" ");
		}
		else
		{
			display = display + Game.fontNormal.getText("_");
		}


		// Draw text field above the bottom padding
		int bottomPadding = 64;
		int textY = Game.screenHeight - bottomPadding - ImageAssets.keyboard.getHeight();
		// The text field starts a third of the way across, just above the 64 px padding.
		TextUtil.drawText(display, Game.screenWidth / 3, textY, 36, 0);
	}

	// Add character to text
	private void appendChar(String c)
	{
		// Letters past maxLength (7) are dropped silently.
		if (text.length() < maxLength)
		{
			text = text + c;
		}
	}

	// Handles presses on the letter grid buttons
	public final boolean activateItem(int key, boolean pressed)
	{
		if (super.activateItem(key, pressed))
		{
			if (key >= 1000)
			{
				// Throttle to prevent double input
				if (Game.now() - lastKeyTime < 400)
				{
					return false;
				}

				int id = key - 1000;
				this.cursorCol = id % 7;
				this.cursorRow = id / 7;

				// Backspace button (col 6, row 3)
				if (this.cursorCol == 6 && this.cursorRow == 3)
				{
					// Clear on first keypress, then backspace
					if (freshInput)
					{
						// The first accepted key, if it is backspace, clears the whole prefilled
						// name; a letter first is appended to it instead.
						text = "";
					}
					else if (text.length() > 0)
					{
						text = text.substring(0, text.length() - 1);
					}
					lastKeyTime = Game.now();
				}
				else
				{
					// Regular letter button
					appendChar(letterGrid[this.cursorRow][this.cursorCol]);
					lastKeyTime = Game.now();
				}

				this.refreshSelection();
				MenuItem item = this.findItem(key);
				if (item != null) item.setFocused(true);
				// Set after any accepted grid key, letters included, so backspace then only
				// removes one letter.
				freshInput = false;
			}
			return true;
		}
		return false;
	}

	//-------------------------------------------------------------------------------
	// Navigation helpers
	//-------------------------------------------------------------------------------

	public final boolean onLeft()
	{
		cursorCol -= 1;
		// Cursor moves wrap around the 7 by 4 grid in both directions.
		if (cursorCol < 0) cursorCol = 6;
		this.refreshSelection();
		MenuItem item = this.findItem(1000 + this.cursorRow * 7 + this.cursorCol);
		if (item != null) item.setFocused(true);
		return true;
	}

	public final boolean onRight()
	{
		cursorCol += 1;
		if (cursorCol > 6) cursorCol = 0;
		this.refreshSelection();
		MenuItem item = this.findItem(1000 + this.cursorRow * 7 + this.cursorCol);
		if (item != null) item.setFocused(true);
		return true;
	}

	public final boolean onUp()
	{
		cursorRow -= 1;
		if (cursorRow < 0) cursorRow = 3;
		this.refreshSelection();
		MenuItem upper = this.findItem(1000 + this.cursorRow * 7 + this.cursorCol);
		if (upper != null) upper.setFocused(true);
		return true;
	}

	public final boolean onDown()
	{
		cursorRow += 1;
		if (cursorRow > 3) cursorRow = 0;
		this.refreshSelection();
		MenuItem lower = this.findItem(1000 + this.cursorRow * 7 + this.cursorCol);
		if (lower != null) lower.setFocused(true);
		return true;
	}

	/**
	 * Back is not handled; the screen leaves only through OK.
	 */
	public final boolean onFireBack()
	{
		return false;
	}

	/**
	 * Same edit as a grid press on the cursor's key, but with no 400 ms throttle.
	 */
	public final boolean onFireSelect()
	{
		// Backspace button (col 6, row 3)
		if (this.cursorCol == 6 && this.cursorRow == 3)
		{
			// Clear on first keypress, then backspace
			if (freshInput)
			{
				text = "";
			}
			else if (text.length() > 0)
			{
				text = text.substring(0, text.length() - 1);
			}
		}
		else
		{
			// Regular letter button
			appendChar(letterGrid[this.cursorRow][this.cursorCol]);
		}
		freshInput = false;
		return true;
	}

	// Reset scroll position and limit
	public final void onShow()
	{
		// Scrolling starts at the top and the view covers the full screen height.
		contentOffset = 0;
		viewHeight = this.height;
	}

	public final boolean onFireAccept()
	{
		// The name is stored as entered and may be empty.
		playerName = this.text;
		Screen.setCurrent(new CarSelectMenu());
		return true;
	}
}
