package unnamed;

/**
 * Splash image with the loading caption; each tick runs one step of the race load.
 */
public final class LoadingScreen extends Screen {
    private Sprite splashImage = ObjectCache.get("/splash.png");
    private int step = 0;

    public final void paintBody() {
    }

    public final void paintFrame() {
        GraphicsHelper.setColor(0);
        GraphicsHelper.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        if (this.splashImage != null) {
            GraphicsHelper.drawSprite(this.splashImage, Game.screenWidth / 2, Game.screenHeight / 2, 3);
        }
        String text = Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_LOADING");
        TextUtil.drawText(text, Game.screenWidth / 2, Game.screenHeight - Game.fontNormal.getHeight(), 33, 0);
    }

    /**
     * Reset, four engine load steps, then the touch controls and the race (no screen).
     */
    public final void update(int delta) {
        // Event 1 always loads level10.bin; the other events load the file of the cup.
        String path = "/gameplay/level" + (Race.eventIndex == 1 ? 10 : Race.cupIndex) + ".bin";
        // One step per update, so the splash is painted between steps: reset, four engine loads,
        // then controls and the race.
        if (this.step == 0) {
            Game.gameWorld.onReset();
        } else if (this.step <= 4) {
            Game.gameWorld.loadEngine(path);
        } else {
            Game.gameWorld.loadTouchControls();
            Screen.setCurrent(null);
        }
        this.step++;
    }
}
