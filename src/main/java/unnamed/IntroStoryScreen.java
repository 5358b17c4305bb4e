/*
 * Each stage number picks both the page text key and the header image. Accepting resets the scroll
 * position before moving to the next page or leaving.
 */
package unnamed;

/**
 * Two-page intro: the first page can go back to backScreen, and OK on the second page opens
 * finalScreen.
 */
public final class IntroStoryScreen extends ScrollingTextMenu {
    private Sprite image;
    private int stage;
    private Screen backScreen;
    private Screen finalScreen;

    public IntroStoryScreen(final Screen backScreen, final Screen finalScreen) {
        this.stage = 0;
        this.backScreen = backScreen;
        this.finalScreen = finalScreen;
        this.setupStage();
    }

    private void setupStage() {
        // The back soft key exists only on stage 0, matching onFireBack, which does nothing on
        // later stages.
        this.setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, (this.stage == 0) ? ImageAssets.backButton : null, (this.stage == 0) ? ImageAssets.backButtonSelected : null);
        // Stage 1 therefore loads TID_INTRO_STORY_STEP_1 and /intro_story_1.png.
        final String text = Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_INTRO_STORY_STEP_" + this.stage);
        this.image = ObjectCache.get("/intro_story_" + this.stage + ".png");
        this.setHeader(this.image);
        this.setText(text);
    }

    /**
     * Same backdrop as BackgroundScreen.paintBody but without the logo sprite; the page image is
     * shown through setHeader instead.
     */
    public final void paintBody() {
        GraphicsHelper.setColor(3223867);
        GraphicsHelper.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        if (ImageAssets.menuBackground != null) {
            GraphicsHelper.drawSprite(ImageAssets.menuBackground, Game.screenWidth, Game.screenHeight, 40);
        }
        for (int lastTile = Game.screenWidth / ImageAssets.footerImage.getWidth(), i = 0; i <= lastTile; ++i) {
            GraphicsHelper.drawSprite(ImageAssets.footerImage, i * ImageAssets.footerImage.getWidth(), Game.screenHeight, 33);
        }
    }

    public final boolean onFireAccept() {
        // The scroll is reset so the next page or screen starts at the top.
        this.scrollPosition = 0;
        if (this.stage == 1) {
            Screen.setCurrent(this.finalScreen);
        } else {
            ++this.stage;
            this.setupStage();
        }
        return true;
    }

    public final boolean onFireBack() {
        if (this.stage == 0) {
            Screen.setCurrent(this.backScreen);
        }
        return true;
    }
}
