/*
 * Wraps a text into lines drawn centred inside a clipped box, and scrolls them when their total
 * height exceeds the box. scrollPosition is the shared offset: paintFrame adds it to each line's
 * y, and update moves it while the up arrow (id 100) or down arrow (id 101) is focused. pressUp
 * and pressDown supply that focus. setHeader or a box constructor fixes the box first, since both
 * addArrows and setText read its size.
 */
package unnamed;

import java.util.Vector;

public class ScrollingTextMenu extends Screen
{
	/**
	 * Pixel height of all wrapped lines, the line count times the font height.
	 */
	private int contentHeight = 0;
	/**
	 * 0 shows the first line at the top of the box; more negative values move the lines up.
	 */
	protected int scrollPosition = 0;          // Vertical offset of the text lines
	private Vector lines = new Vector();
	private boolean scrollable = false;
	private int dragOffset = 0;
	private Sprite headerImage = null;

	public ScrollingTextMenu()
	{
	}

	public ScrollingTextMenu(int x, int y, int width, int height, boolean scrollable)
	{
		this(x, y, width, height, scrollable, 0, false, null);
	}

	public ScrollingTextMenu(int x, int y, int width, int height, boolean scrollable, Screen parent)
	{
		this(x, y, width, height, scrollable, 0, false, parent);
	}

	/**
	 * The live bounds and the layout fields start equal. addArrows runs last because it places the
	 * arrows from y and height.
	 */
	public ScrollingTextMenu(int x, int y, int width, int height, boolean scrollable, int count, boolean flag, Screen parent)
	{
		this.x = this.layoutX = x;
		this.y = this.layoutY = y;
		this.width = this.layoutWidth = width;
		this.height = this.viewHeight = height;
		this.parentScreen = parent;
		this.scrollable = scrollable;
		this.setScrolling(scrollable);
		this.addArrows();
	}
	
	/**
	 * Rebuilds the box at full screen width between the header and the footer, and turns scrolling
	 * on whatever the text length. For a 320 px screen, a 60 px header, a 16 px arrow icon and a
	 * 30 px footer, the top is 76 and the height is 320 - 30 - 16 - 76 = 198.
	 */
	public final void setHeader(Sprite header)
	{
		this.headerImage = header;
		this.scrollable = true;
		this.setScrolling(this.scrollable);
		this.dragOffset = 0;

		if (this.headerImage != null)
		{
			this.layoutX = 0;
			this.layoutY = this.headerImage.getHeight() + ImageAssets.scrollUpIcon.getHeight();
			this.layoutWidth = Game.screenWidth;
			this.viewHeight = Game.screenHeight - ImageAssets.footerImage.getHeight() - ImageAssets.scrollUpIcon.getHeight() - this.layoutY;
		}
		else
		{
			// Without a header, the footer height is reserved at the top as well.
			this.layoutX = 0;
			this.layoutY = ImageAssets.footerImage.getHeight() + ImageAssets.scrollUpIcon.getHeight();
			this.layoutWidth = Game.screenWidth;
			this.viewHeight = Game.screenHeight - ImageAssets.footerImage.getHeight() - ImageAssets.scrollUpIcon.getHeight() - this.layoutY;
		}

		this.x = this.layoutX;
		this.y = this.layoutY;
		this.width = this.layoutWidth;
		this.height = this.viewHeight;
		this.addArrows();
	}

	/**
	 * Any existing arrows are removed before new ones are added, so calling this again after a
	 * layout change does not duplicate them. Both arrows start hidden, and update shows them when
	 * there is room to scroll.
	 */
	private void addArrows()
	{
		if (this.scrollable)
		{
			MenuItem old = this.findItem(100);
			if (old != null) this.removeItem(100);
			old = this.findItem(101);
			if (old != null) this.removeItem(101);
			// The arrows are centred on the screen, not on the box.
			int arrowX = Game.screenWidth / 2 - ImageAssets.scrollUpIcon.getWidth() / 2;
			int arrowY = this.y - ImageAssets.scrollUpIcon.getWidth() - ImageAssets.scrollUpIcon.getWidth() / 5;
			AnimatedItem up = new AnimatedItem(arrowX, arrowY, ImageAssets.scrollUpIcon, ImageAssets.scrollUpIconSelected, 100);
			up.setScreen(this);
			up.setScale(1);
			this.addItem(up);
			up.setVisible(false);
			arrowY = this.y + this.height + ImageAssets.scrollUpIcon.getWidth() / 5;
			AnimatedItem down = new AnimatedItem(arrowX, arrowY, ImageAssets.scrollDownIcon, ImageAssets.scrollDownIconSelected, 101);
			down.setScreen(this);
			down.setScale(-1);
			this.addItem(down);
			down.setVisible(false);
		}
	}
	
	public final void update(int delta)
	{
		super.update(delta);
		if (!this.scrollable) return;
		MenuItem up = this.findItem(100);

		if ((up != null) && !up.visible && (this.scrollPosition < 0))
		{
			up.setVisible(true);
		}

		// While focused, the up arrow scrolls the text toward 0, then hides itself and drops focus
		// once the top is reached.
		if ((up != null) && up.enabled && up.visible && up.focused)
		{
			if (this.scrollPosition < 0)
			{
				// Integer division means frames shorter than 10 ms do not move the text; a 40 ms
				// frame moves it 4 px.
				this.scrollPosition += delta / 10;
				if (this.scrollPosition > 0)
				{
					this.scrollPosition = 0;
				}
			}
			else
			{
				up.setVisible(false);
				up.setFocused(false);
			}
		}

		// A negative offset that puts the last line at the bottom of the box. With a 20 px font,
		// 15 lines and a 200 px box, 10 lines fit, so bottomOffset is -100.
		int bottomOffset = -Game.getFont(0).getHeight() * (this.lines.size() - this.height / Game.getFont(0).getHeight());
		MenuItem down = this.findItem(101);
		if ((down != null) && !down.visible && (this.scrollPosition > bottomOffset))
		{
			down.setVisible(true);
		}

		if ((down != null) && down.enabled && down.visible && down.focused)
		{
			if (this.scrollPosition > bottomOffset)
			{
				this.scrollPosition -= delta / 10;

				if (this.scrollPosition < bottomOffset)
				{
					this.scrollPosition = bottomOffset;
				}
			}
			else
			{
				down.setVisible(false);
				down.setFocused(false);
			}
		}
	}
	
	/**
	 * Closes only when the right soft key item and a parent both exist; otherwise it returns false
	 * and leaves the event unhandled here.
	 */
	public boolean onFireBack()
	{
		MenuItem softKey = this.findItem(Screen.SOFTKEY_RIGHT);
		if ((softKey == null) || (this.parentScreen == null))
		{
			return false;
		}
		else
		{
			this.closing = true;
			return true;
		}
	}
	
	public boolean onFireAccept()
	{
		MenuItem softKey = this.findItem(Screen.SOFTKEY_LEFT);
		if ((softKey == null) || (this.parentScreen == null))
		{
			return false;
		}
		else
		{
			this.closing = true;
			return true;
		}
	}
	
	public final boolean onFireSelect()
	{
		return this.onFireAccept();
	}
	
	public final void resetLayout()
	{
	}
	
	public final void onShow()
	{
	}
	
	public final boolean onDown()
	{
		return this.scrollable;
	}
	
	public final boolean onUp()
	{
		return this.scrollable;
	}
	
	public final boolean pressUp()
	{
		if (!this.scrollable)
		{
			return false;
		}
		else
		{
			MenuItem up = this.findItem(100);
			if (up != null)
			{
				up.setFocused(true);
			}
			return true;
		}
	}
	
	public final boolean pressDown()
	{
		if (!this.scrollable)
		{
			return false;
		}
		else
		{
			MenuItem down = this.findItem(101);
			if (down != null)
			{
				down.setFocused(true);
			}
			return true;
		}
	}
	
	public final void onResume()
	{
		super.onResume();
	}
	
	public void paintBody()
	{}
	
	public final void paintFrame()
	{
		if (this.headerImage != null)
		{
			GraphicsHelper.drawSprite(this.headerImage, Game.screenWidth / 2, 0, 17);
		}

		int fontSize = Game.getFont(0).getHeight();
		int verticalPadding = 0;
		if (!this.scrollable)
		{
			// Centres short text: a 200 px box with four 20 px lines gets 60 px of padding.
			verticalPadding = (this.height - fontSize * this.lines.size()) / 2;
		}
		// Clipping hides the parts of lines that fall outside the box; the full-screen clip is
		// restored afterwards.
		GraphicsHelper.setClip(this.x, this.y, this.width, this.height);

		for (int i = 0; i < this.lines.size(); i++)
		{
			int destY = this.y + (i * fontSize) + this.scrollPosition + verticalPadding;
			if ((destY >= 0) && (destY <= Game.screenHeight))
			{
				TextUtil.drawText((String) this.lines.elementAt(i), this.x + this.width / 2, destY, 17, 0);
			}
		}
		GraphicsHelper.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}
	
	public final void setText(String text)
	{
		String separator = "+";
		// Wrapping uses the current width, so setHeader or a box constructor must have set the
		// layout before this is called.
		this.lines = TextUtil.wrapText(text, separator, this.width, 0);
		int numItems = this.lines.size();
		int fontHeight = Game.getFont(0).getHeight();
		this.contentHeight = numItems * fontHeight;
		// For example, 12 lines of 20 px make 240 px, which exceeds a 200 px box and enables
		// scrolling.
		this.scrollable = this.contentHeight > this.height;
		this.scrolling = this.scrollable;
		if (this.scrollable)
		{
			this.lines = TextUtil.wrapText(text, separator, this.width, 0);
			this.contentHeight = this.lines.size() * Game.getFont(0).getHeight();
		}
	}
}
