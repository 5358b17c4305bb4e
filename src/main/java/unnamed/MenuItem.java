/*
 * A rectangular menu element covering (x, y) to (right, bottom), with optional normal, focused and
 * disabled images and an optional label. paint chooses the image from the enabled and focused
 * flags and draws the label centred in the box, optionally blinking. contains is the hit test and
 * matches only visible, enabled items.
 */
package unnamed;

public class MenuItem {
	protected int x;
	protected int y;
	protected int bottom;
	protected int right;
	protected boolean blinking = false;
	protected String label = null;
	protected int labelOffset = 0;
	protected int id;
	protected boolean enabled;
	protected boolean visible;
	protected boolean focused;
	protected boolean pressed;
	protected Screen screen = null;
	protected Sprite[] images = null;
	protected Sprite image = null;

	public final void setScreen(Screen screen) {
		this.screen = screen;
	}

	public MenuItem() {
		this.focused = false;
		this.pressed = false;
		this.visible = true;
		this.enabled = true;
	}

	public MenuItem(int x, int y, Sprite normalImage, Sprite focusedImage, Sprite disabledImage, int id) {
		this.id = id;
		this.y = y;
		this.x = x;
		// All three images must be non-null to be stored. Otherwise images stays null and the box
		// defaults to 10 by 10 pixels.
		if (normalImage != null && focusedImage != null && disabledImage != null) {
			this.images = new Sprite[3];
			this.images[0] = normalImage;
			this.images[1] = focusedImage;
			this.images[2] = disabledImage;
			this.bottom = y + this.images[0].getHeight();
			this.right = this.x + this.images[0].getWidth();
		} else {
			this.images = null;
			this.bottom = y + 10;
			this.right = this.x + 10;
		}

		this.focused = false;
		this.visible = true;
		this.enabled = true;
	}

	public final void setBlinking(boolean blinking) {
		this.blinking = blinking;
	}

	/**
	 * Moves along y and keeps the extent from y to bottom.
	 */
	public void moveTo(int targetY) {
		// The height is kept. With y=20 and bottom=50, moveTo(100) gives bottom 130; x and right
		// do not change.
		int height = this.bottom - this.y;
		this.y = targetY;
		this.bottom = this.y + height;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void resetLabelOffset(int offset) {
		this.labelOffset = 0;
	}

	public final int getId() {
		return this.id;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean isFocused() {
		return this.focused;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public boolean isPressed() {
		return this.pressed;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void paint() {
		if (this.visible) {
			// A disabled item shows its disabled image no matter what its focus is.
			if (!this.enabled) {
				if (this.images[2] != null) {
					GraphicsHelper.drawSprite(this.images[2], this.x, this.y, 20);
				}
			} else if (!this.focused && this.images[0] != null) {
				GraphicsHelper.drawSprite(this.images[0], this.x, this.y, 20);
			} else if (this.focused && this.images[1] != null) {
				GraphicsHelper.drawSprite(this.images[1], this.x, this.y, 20);
			}

			if (this.label != null && this.label.length() > 0
					&& (!this.blinking || Game.now() % 700L < 350L)) {
				// The label is centred on the box midpoint; x=10 and right=110 give 60.
				TextUtil.drawText(this.label, (this.x + this.right) / 2, (this.y + this.bottom) / 2, 3,
						this.labelOffset);
			}
		}
	}

	public final boolean contains(int x, int y) {
		// The test includes the edges on all four sides.
		return this.visible && this.enabled && x >= this.x && x <= this.right && y >= this.y && y <= this.bottom;
	}
}
