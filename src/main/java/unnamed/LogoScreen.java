/*
 * Three inputs advance the same sequence: update past 3000 ms, a pointer event of type 1, and a
 * key event whose pressed flag is false. Each resets the timer and steps currentIndex. Past the
 * last logo, each runs one teardown: it sets closing, removes both cached images, clears the
 * current screen and calls Game.showSplash.
 */
package unnamed;

/**
 * Shows two logos in turn, each for over 3000 ms or until a tap or key, then frees both images and
 * opens the splash screen.
 */
public final class LogoScreen extends Screen
{
	private int currentIndex;
	private Sprite[] logos;
	/**
	 * One fill colour per logo, indexed by currentIndex like logos; both entries are -1.
	 */
	private int backgroundColors[] = new int[]
	{
		-1, -1
	};
	/**
	 * Milliseconds since the current logo appeared, reset on every advance so that each logo gets
	 * its own 3000 ms.
	 */
	private int elapsedTime = 0;
	
	public final void paintBody()
	{
	}
	
	public LogoScreen()
	{
		this.logos = new Sprite[2];
		this.logos[0] = ObjectCache.get("/logo1.png");
		this.logos[1] = ObjectCache.get("/logo2.png");
		this.elapsedTime = 0;
		this.currentIndex = 0;
	}
	
	public final void paintFrame()
	{
		GraphicsHelper.setColor(this.backgroundColors[this.currentIndex]);
		GraphicsHelper.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		if (this.logos[this.currentIndex] != null)
			GraphicsHelper.drawSprite(this.logos[this.currentIndex], Game.screenWidth / 2, Game.screenHeight / 2, 3);
	}
	
	public final boolean handleKey(TextUtil e)
	{
		// A key press is consumed without advancing to the next logo.
		if (e.pressed)
		{
			return true;
		}
		this.elapsedTime = 0;
		this.currentIndex++;
		if (this.currentIndex >= this.logos.length)
		{
			this.closing = true;
			if (this.logos[0] != null)
			{
				ObjectCache.remove(this.logos[0]);
			}
			if (this.logos[1] != null)
			{
				ObjectCache.remove(this.logos[1]);
			}
			// Clears the current screen before showSplash installs the next one.
			Screen.setCurrent(null);
			Game.showSplash();
		}
		return true;
	}
	
	public final boolean handlePointer(InputEvent e)
	{
		// Other event types return false, so they stay unconsumed.
		if (e.type == 1)
		{
			this.elapsedTime = 0;
			this.currentIndex++;
			if (this.currentIndex >= this.logos.length)
			{
				this.closing = true;
				if (this.logos[0] != null)
				{
					ObjectCache.remove(this.logos[0]);
				}
				if (this.logos[1] != null)
				{
					ObjectCache.remove(this.logos[1]);
				}
				Screen.setCurrent(null);
				Game.showSplash();
			}
			return true;
		}
		return false;
	}
	
	public final void update(int delta)
	{
		this.elapsedTime += delta;
		// The comparison is strict, so with 50 ms frames the advance happens at 3050 ms.
		if (this.elapsedTime > 3000)
		{
			this.elapsedTime = 0;
			this.currentIndex++;
			if (this.currentIndex >= this.logos.length)
			{
				this.closing = true;
				if (this.logos[0] != null)
				{
					ObjectCache.remove(this.logos[0]);
				}
				if (this.logos[1] != null)
				{
					ObjectCache.remove(this.logos[1]);
				}
				Screen.setCurrent(null);
				Game.showSplash();
			}
		}
	}
}
