/*
 * Shows the end-of-career congratulations text and leaves to the title screen when OK is pressed.
 * The constructor wraps the localized text once, and paintFrame only draws the stored lines.
 */
package unnamed;

import java.util.Vector;

public final class CareerEndScreen extends MenuScreen {
	private String congratulationsText;
	private Vector textLines;

	public CareerEndScreen() {
		this.setTitleBar(new MenuEntry(Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_END_OF_CAREER")));
		this.setSoftKeys(ImageAssets.okButton, ImageAssets.okButtonSelected, null, null);
		this.congratulationsText = Game.textBundle.lookup(OptionsScreen.languageIndex, "ID_CONGRATULATIONS");
		// The text is wrapped here once, so each paintFrame call just walks the stored Vector.
		this.textLines = TextUtil.wrapText(this.congratulationsText, "+", Game.screenWidth, 2);
	}

	public final void update(int delta) {
		this.elapsed += delta;
	}

	public final boolean onFireAccept() {
		CareerData.resetSession();
		// The current screen is cleared before Game.showTitle runs.
		Screen.setCurrent(null);
		Game.showTitle();
		return true;
	}

	public final void paintBody() {
		super.paintBody();
	}

	public final void paintFrame() {
		// Works out to (H - w) minus half of (H - w), where w is the footer's width. For example,
		// H=320 and w=240 give 80 - 40 = 40.
		int textTop = Game.screenHeight - ImageAssets.footerImage.getWidth() - (Game.screenHeight - ImageAssets.footerImage.getWidth()) / 2;
		int lineHeight = Game.fontLarge.getHeight();
		GraphicsHelper.setClip(0, 0, Game.screenWidth, Game.screenHeight);

		for(int line = 0; line < this.textLines.size(); ++line) {
			TextUtil.drawText((String)this.textLines.elementAt(line), Game.screenWidth / 2, textTop + line * lineHeight, 17, 2);
		}
	}

	public final boolean onFireBack() {
		// Back is declined, so only OK leaves this screen.
		return false;
	}
}
