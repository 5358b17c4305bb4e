package unnamed;

import baltorogames.system.Application;

/**
 * Shows the splash image over a black screen with a loading caption, then hands over to the title
 * after more than 3000 ms of accumulated frame time.
 */
public final class SplashScreen2 extends Screen
{
	private Sprite splashImage = null;
	private int elapsedTime = 0;
	private int tickCount = 0;
	
	public final void paintBody()
	{
	}
	
	public SplashScreen2()
	{
		this.splashImage = ObjectCache.get("/splash.png");
		this.elapsedTime = 0;
	}
	
	public final void paintFrame()
	{
		GraphicsHelper.setColor(0);
		GraphicsHelper.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		if (this.splashImage != null)
		{
			GraphicsHelper.drawSprite(this.splashImage, Game.screenWidth / 2, Game.screenHeight / 2, 3);
		}
		int fontHeight = Game.fontNormal.getHeight();
		String text = Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_LOADING");
		TextUtil.drawText(text, Game.screenWidth / 2, Game.screenHeight - fontHeight, 33, 0);
		this.tickCount++;
		// Load the remaining data once the splash has been drawn
		if (this.tickCount == 2) Game.loadAppData();
	}
	
	public final void update(int delta)
	{
		this.elapsedTime += delta;
		if (this.elapsedTime > 3000)
		{
			Screen.setCurrent(null);
			Game.playMusic();
			Game.showTitle();
			if (!Application.canvas.visible)
				Game.sound.stop();
		}
	}
}
