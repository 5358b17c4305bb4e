/*
 * Runs the race phase of the game. onInit loads career data, seeds the random generator and sets
 * up the game. Repeated loadEngine calls step a load sequence forward by one state per call.
 * loadTouchControls places the touch buttons, and tick and paint hand off to Race. onPointer and
 * onKey turn touch and key input into the static pressed flags and the pause request. onReset
 * clears the flags and the load state for the next race.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class RaceEngine extends GameEventBase {
	private DataInputStream fileInput = null;
	/**
	 * Steps through 0 to 4 as loadEngine is called: open, an empty step, load the level, init the
	 * race, done.
	 */
	private int loadState = 0;
	private Sprite[] touchImages = null;
	private int leftX;
	private int leftY;
	private int rightX;
	private int rightY;
	private int accelX;
	private int accelY;
	private int brakeX;
	private int brakeY;
	public static boolean leftPressed = false;
	public static boolean brakePressed = false;
	public static boolean rightPressed = false;
	public static boolean accelPressed = false;

	public final int onInit() {
		CareerData.resetCareer();
		CareerData.loadCareer();
		SeededRandom.initTable();
		// The cast applies before %, so the seed ranges from -999 to 999.
		SeededRandom.setSeed((int) System.currentTimeMillis() % 1000);
		return Race.setupGame();
	}

	public final int onReset() {
		// Cached objects are released before the next race loads its assets.
		ObjectCache.releaseAll();
		this.fileInput = null;
		this.loadState = 0;
		// a button held when the last race ended was released on its result screen
		leftPressed = brakePressed = rightPressed = accelPressed = false;
		return 1;
	}

	public final int loadEngine(String eventPath) {
		try {
			if (this.loadState == 0) {
				InputStream input;
				// If the asset cannot be opened, the state still moves to 1 but 0 is returned.
				// fileInput stays null, so the later steps skip loading and init.
				if ((input = AssetLoader.open(eventPath)) == null) {
					System.out.println(new StringBuffer().append("is = NULL !!!  ").append(eventPath).toString());
					this.loadState = 1;
					return 0;
				}

				this.fileInput = new DataInputStream(input);
				this.loadState = 1;
			} else if (this.loadState == 1) {
				// This step does no work; it only spends one call.
				this.loadState = 2;
			} else if (this.loadState == 2) {
				if (this.fileInput != null) {
					Race.loadLevel(this.fileInput);
					// The stream is closed but fileInput keeps its reference. State 3 uses that
					// reference to tell that the open succeeded.
					this.fileInput.close();
				}

				this.loadState = 3;
			} else if (this.loadState == 3) {
				if (this.fileInput != null) {
					Race.initRace();
				}

				this.loadState = 4;
			}

			return 1;
		} catch (Exception e) {
			Logger.log(16, new StringBuffer().append("Engine ").append(eventPath).append(" loading error!!!").toString());
			return 0;
		}
	}

	public final int loadTouchControls() {
		try {
			// The game state and music are set before any touch image loads.
			Game.gameState = 4;
			Game.playMusic();
			if (Game.pointerSupported) {
				this.touchImages = new Sprite[5];
				this.touchImages[0] = ObjectCache.get("/Touch_left.png");
				this.touchImages[1] = ObjectCache.get("/Touch_right.png");
				this.touchImages[2] = ObjectCache.get("/Touch_accel.png");
				this.touchImages[3] = ObjectCache.get("/Touch_Brake.png");
				this.touchImages[4] = ObjectCache.get("/Touch_gearup.png");
				this.leftX = 0;
				// Left and right buttons sit above the pause button, tachometer and their own
				// height, counted from the bottom.
				this.leftY = Game.screenHeight - ImageAssets.pauseButton.getHeight()
						- Race.tachoImage.getHeight() - this.touchImages[0].getHeight();
				this.rightX = Game.screenWidth - this.touchImages[1].getWidth();
				this.rightY = this.leftY;
				// The brake button sits one fifth of the way across, at the bottom edge.
				this.brakeX = Game.screenWidth / 5;
				this.brakeY = Game.screenHeight - this.touchImages[3].getHeight();
				this.accelX = Game.screenWidth - this.touchImages[2].getWidth();
				// The accelerator is stacked directly above the right button, one right-button
				// height higher.
				this.accelY = this.rightY - this.touchImages[1].getHeight();
			} else {
				this.touchImages = null;
			}
		} catch (Exception e) {
		}

		// Returns 1 even when loading the images threw.
		return 1;
	}

	public final void tick(long delta) {
		Race.update((int) delta);
	}

	public final void paint() {
		// the 3-D view ends screenOffset rows above the bottom: clear that bar
		GraphicsHelper.fillBar(0, 0, Game.screenHeight - Race.engine.screenOffset, Game.screenWidth, Race.engine.screenOffset);
		Race.render();
		if (pausePressed) {
			GraphicsHelper.drawSprite(ImageAssets.pauseButtonSelected, Game.screenWidth, Game.screenHeight, 40);
		} else {
			GraphicsHelper.drawSprite(ImageAssets.pauseButton, Game.screenWidth, Game.screenHeight, 40);
		}

		// Touch buttons are drawn only on pointer devices and only while the engine state is 1.
		if (Game.pointerSupported && this.touchImages[0] != null && Race.engine.state == 1) {
			if (Race.eventIndex != 1) {
				GraphicsHelper.drawSprite(this.touchImages[0], this.leftX, this.leftY, 20);
				GraphicsHelper.drawSprite(this.touchImages[1], this.rightX, this.rightY, 20);
			}

			// Event 1 shows the gear-up button in place of the accelerator
			if (Race.eventIndex != 1) {
				GraphicsHelper.drawSprite(this.touchImages[2], this.accelX, this.accelY, 20);
			} else {
				GraphicsHelper.drawSprite(this.touchImages[4], this.accelX, this.accelY, 20);
			}

			GraphicsHelper.drawSprite(this.touchImages[3], this.brakeX, this.brakeY, 20);
		}

	}

	public final void onPointer(InputEvent event) {
		try {
			if (event.type == 1) {
				// The pause area is the bottom-right corner, sized like the pause button.
				// Comparisons are strict, so the edge pixels are outside it.
				if (event.y > Game.screenHeight - ImageAssets.pauseButton.getHeight()
						&& event.x > Game.screenWidth - ImageAssets.pauseButton.getWidth()) {
					pausePressed = true;
					return;
				}

				pausePressed = false;
				// Event 1 has no steering buttons, which matches what paint draws.
				if (Race.eventIndex != 1) {
					if (event.x >= this.leftX && event.x <= this.leftX + this.touchImages[0].getWidth()
							&& event.y >= this.leftY
							&& event.y <= this.leftY + this.touchImages[0].getHeight()) {
						leftPressed = true;
					}

					if (event.x >= this.rightX
							&& event.x <= this.rightX + this.touchImages[0].getWidth()
							&& event.y >= this.rightY
							&& event.y <= this.rightY + this.touchImages[0].getHeight()) {
						rightPressed = true;
					}
				}

				if (event.x >= this.accelX
						&& event.x <= this.accelX + this.touchImages[2].getWidth()
						&& event.y >= this.accelY
						&& event.y <= this.accelY + this.touchImages[2].getHeight()) {
					accelPressed = true;
					// While racing, the tap also fires the rider's one-shot action.
					if (Race.engine.getState() == 1 && Race.engine.getRider(0).isActive()) {
						Race.engine.getRider(0).fireAction();
					}
				}

				if (event.x >= this.brakeX
						&& event.x <= this.brakeX + this.touchImages[3].getWidth()
						&& event.y >= this.brakeY
						&& event.y <= this.brakeY + this.touchImages[3].getHeight()) {
					brakePressed = true;
				}

				// A single press can set several flags if their boxes overlap. Other event types
				// fall through to the release handling below.
				return;
			}

			if (event.type != 0) {
				return;
			}

			// Pause opens only when it was armed by a press and the release also lands in the
			// corner. Any other release clears all four direction flags at once.
			if (pausePressed && event.y > Game.screenHeight - ImageAssets.pauseButton.getHeight()
					&& event.x > Game.screenWidth - ImageAssets.pauseButton.getWidth()) {
				pausePressed = false;
				Screen.setCurrent(new GameMenuScreen());
			} else {
				leftPressed = false;
				rightPressed = false;
				accelPressed = false;
				brakePressed = false;
			}
		} catch (Exception e) {
		}

	}

	public final void onKey(TextUtil event) {
		if (event.pressed) {
			// Key 1 or 50 fires the rider's one-shot action on press.
			if ((event.keyCode == 1 || event.keyCode == 50) && Race.engine.getState() == 1
					&& Race.engine.getRider(0).isActive()) {
				Race.engine.getRider(0).fireAction();
			}

			// While no screen is shown, the right soft key arms pause on press; its release opens
			// GameMenuScreen.
			if (Screen.getCurrent() == null && event.keyCode == Game.softRightKey) {
				pausePressed = true;
			}

			if (!Game.pointerSupported && Screen.getCurrent() == null) {
				return;
			}
		} else if (Screen.getCurrent() == null && event.keyCode == Game.softRightKey) {
			pausePressed = false;
			Screen.setCurrent(new GameMenuScreen());
		}

	}
}
