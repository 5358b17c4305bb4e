/*
 * Runs a pseudo-3D race view: it loads themed track data and images, builds a per-row perspective
 * table, places the riders, and each frame updates the riders and paints the scene back to front.
 * initSpeedTable must run before loadTrack, because loadTrack reads speedTable. loadTrack drops
 * the riders array, so setupRiders must follow it before startRace or updateAndDraw. Each
 * updateAndDraw moves the camera behind the player and sorts rider objects by progress for the
 * Track's render list. It then paints sky, horizon, raycast road strips, floor gradient, objects
 * and road strip by strip, and rain. Positions, depths and gains are fixed point, with 4096
 * standing for 1.0.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class GameEngine {
	/**
	 * Static switches for the four layers updateAndDraw paints (horizon, raycast strips, road and
	 * objects, rain); being static, they apply to every engine instance.
	 */
	private static boolean horizonEnabled = true;
	private static boolean raycastEnabled = true;
	private static boolean roadAndObjectsEnabled = true;
	private static boolean rainEnabled = true;
	/**
	 * Stays -1 until loadTrack, which uses it to index the 15-entry rainModes and themeIndices
	 * tables.
	 */
	private int trackIndex = -1;
	public int screenOffset = 0;
	/**
	 * Camera distance along the track in 4096 fixed point; each frame it is set 102400 (25.0)
	 * behind the player and wrapped into 0..totalLength.
	 */
	private long trackPosition = 12288;
	private long lateralPosition = 0;
	/**
	 * Whole units; shifted left by 12 wherever it is compared with fixed-point depths, so 900
	 * covers depths up to 3686400.
	 */
	private int drawDistance = 900;
	SpeedTable speedTable = null;
	private Track track = null;
	private TextPairReader textReader = null;
	public TintedFrameSet roadFrames = null;
	private RainEffect rainEffect = null;
	private Sprite background = null;
	private Sprite horizonNear = null;
	private Sprite horizonFar = null;
	private Sprite road = null;
	private Sprite clouds = null;
	int riderCount;
	/**
	 * Index 0 is the player: getPlayer returns it, and setupRiders gives it control mode 1.
	 */
	private Rider[] riders;
	/**
	 * Added to elapsedTime once per updateAndDraw and passed to the rain update, so it must be set
	 * before each frame.
	 */
	public long frameTime;
	public long elapsedTime;
	private ObjectHolder activeHolder = null;
	private ObjectHolder spareHolder = null;
	private long viewAngle;
	int state;
	/**
	 * Per-track rain mode, copied into rainEffect.mode by loadTrack.
	 */
	private static int[] rainModes = {1, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0};
	/**
	 * Groups three consecutive tracks under one theme number from 1 to 5, which picks the
	 * BackGround, Horiz1Texture and Horiz2Texture images.
	 */
	private static int[] themeIndices = {1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5};
	public Sprite[] dustSprites = null;
	int stripCount = 0;
	/**
	 * Filled front to back by the raycast; rows 0..300 give at most 301 strips, which fits the 320
	 * preallocated particles.
	 */
	private Particle[] strips = new Particle[320];
	private FixedVector trackDirection = new FixedVector();
	private Vector3 trackPoint = new Vector3();
	private FixedVector stripDirection = new FixedVector();
	/**
	 * The three 8-slot arrays below hold one entry per rider, so riderCount must not exceed 8.
	 */
	private Track2[] sortedObjects = new Track2[8];
	private int[] sortedIndices = new int[8];
	private Rider[] sortPool = new Rider[8];
	private FixedVector spareVector = new FixedVector();
	private FixedVector viewDirection = new FixedVector();
	/**
	 * Scratch screen rectangle for one object: [0] left x, [1] top y, [2] right x, [3] bottom y.
	 */
	private int[] projected = new int[4];

	/** Retorna o estado atual da corrida */
	public final int getState() {
		return this.state;
	}

	/** Retorna o Rider do jogador */
	public final Rider getPlayer() {
		return this.riders[0];
	}

	/** Retorna o objeto Track interno */
	final Track getSimulation() {
		return this.track;
	}

	/** Retorna um Rider pelo índice */
	public final Rider getRider(int i) {
		return this.riders[i];
	}

	/**
	 * Loads the cloud image and prepares the rain drops; speedTable stays null until
	 * initSpeedTable.
	 */
	GameEngine() {
		this.clouds = ObjectCache.get("/gameplay/clouds.png");
		this.rainEffect = new RainEffect();
		this.rainEffect.initDrops(180, 90);
	}

	/** Carrega dados da pista a partir de um InputStream */
	public final void loadTrack(DataInputStream dis, int trackIndex) {
		this.trackIndex = trackIndex;
		// Theme lookup happens before anything else, so an index outside 0..14 fails here before
		// any state is cleared.
		int theme = themeIndices[trackIndex];
		this.background = null;
		this.horizonNear = null;
		this.horizonFar = null;
		this.road = null;
		// Only the player rider is disposed; the riders array is dropped so setupRiders must run
		// again before the race is updated.
		if (this.riders != null && this.riders[0] != null) {
			this.riders[0].dispose();
			this.riders[0] = null;
			this.riders = null;
		}
		// Three tracks share a data file; Race.eventIndex 1 always uses file 10. The stream is only read
		// when this file is not the one already loaded.
		int fileIndex = trackIndex / 3;
		if (Race.eventIndex == 1) {
			fileIndex = 10;
		}
		// When the file matches Track.currentIndex, the existing Track and text entries are reused
		// and nothing is read from dis.
		if (fileIndex != Track.currentIndex) {
			if (this.track != null) {
				this.track.release();
				this.track = null;
			}
			this.track = new Track();
			if (this.textReader == null) {
				this.textReader = new TextPairReader();
			}
			// Any exception while reading is caught and ignored, and loading continues with
			// whatever the Track and reader hold.
			try {
				this.track.deserialize(dis);
				this.textReader.readEntries(dis);
			} catch (Exception e) {
			}
			// Road frames, dust sprites and strip particles are rebuilt on the first load or when
			// the theme changes.
			if ((this.roadFrames == null) || (this.roadFrames.themeIndex != theme)) {
				this.dustSprites = new Sprite[3];
				this.dustSprites[0] = ObjectCache.getOrLoad("/gameplay/dust1_1.png", 0, 0, null, null);
				this.dustSprites[1] = ObjectCache.getOrLoad("/gameplay/dust1_2.png", 0, 0, null, null);
				this.dustSprites[2] = ObjectCache.getOrLoad("/gameplay/dust1_3.png", 0, 0, null, null);
				for (int i = 0; i < 320; i++) {
					this.strips[i] = new Particle(this);
				}
				this.roadFrames = new TintedFrameSet();
				this.roadFrames.mode = 0;
				this.road = ObjectCache.getOrLoad("/gameplay/Road1.png", 0, 0, null, null);
				this.roadFrames.themeIndex = theme;
				// Road tint: grey 96 near, grey 158 far; updateAndDraw also blends between these
				// two colours for the floor gradient.
				this.roadFrames.nearRed = 96;
				this.roadFrames.nearGreen = 96;
				this.roadFrames.nearBlue = 96;
				this.roadFrames.farRed = 158;
				this.roadFrames.farGreen = 158;
				this.roadFrames.farBlue = 158;
				if (this.road != null) {
					this.roadFrames.loadPixels(this.road.image);
				}
				// The size argument is 300 scaled by scaleFactor / 4096, so a scaleFactor of 4096
				// gives 300.
				this.roadFrames.buildFrames((int) (300L * this.speedTable.scaleFactor >> 12), this.speedTable.gainValues, this.speedTable.tableSize);
			}
		}
		Sprite bitmap;
		// The background keeps its own width but is stretched to the full screen height;
		// updateAndDraw repeats it across the screen.
		if ((bitmap = ObjectCache.getOrLoad(new StringBuffer().append("/gameplay/BackGround").append(theme).append(".png").toString(), 0, 0, null,
				null)) != null) {
			this.background = new Sprite();
			this.background.width = bitmap.image.getWidth();
			this.background.height = Game.screenHeight;
			this.background.image = GraphicsHelper.scaleImage(bitmap.image, this.background.width, this.background.height);
		}
		this.horizonNear = ObjectCache.getOrLoad(new StringBuffer().append("/gameplay/Horiz1Texture").append(theme).append(".png").toString(), 0, 0, null,
				null);
		this.horizonFar = ObjectCache.getOrLoad(new StringBuffer().append("/gameplay/Horiz2Texture").append(theme).append(".png").toString(), 0, 0, null,
				null);
		// Resets the camera to 1.0 along the track and the centre line, then points the view at
		// the start node.
		this.trackPosition = 4096L;
		this.lateralPosition = 0L;
		this.speedTable.setViewNode(null);
		// Seeds the Track's last direction with -100.0 on both axes and its smoothed pitch with
		// 1000.0 in 4096 fixed point.
		this.track.lastDirection.real = -409600L;
		this.track.lastDirection.imag = -409600L;
		this.speedTable.setViewNode(this.track.startNode);
		this.state = 0;
		this.track.nodeCount = 0;
		this.track.smoothedPitch = 4096000L;
		// trackIndex indexes rainModes and themeIndices, which have 15 entries, so it must be
		// 0..14.
		this.rainEffect.mode = rainModes[this.trackIndex];
		this.elapsedTime = 0;
	}

	/** Inicia a corrida */
	public final void startRace() {
		// riders must already be built by setupRiders; state 1 is the racing state that
		// updateAndDraw watches for the finish.
		for (int i = 0; i < this.riderCount; i++) {
			this.riders[i].start();
		}
		this.state = 1;
		this.elapsedTime = 0;
	}

	/** Retorna o valor da tabela na distância de desenho, ou -4096 além do fim da tabela */
	public final long getFarScale() {
		SpeedTable table = this.speedTable;
		long distance = this.drawDistance << 12;
		// Perspective mapping of drawDistance to a table row: row = horizonRow × d / (focalDistance + d)
		// in 4096 fixed point; at d equal to focalDistance the row is horizonRow / 2.
		long row = table.horizonRow * 4096 * distance / (4096 * table.focalDistance + distance);
		int index;
		// Example: with horizonRow 100, focalDistance 100 and drawDistance 900, row = 100 × 900 /
		// 1000 = 90 (in 4096 units), so index 90 is read.
		if ((index = (int) (row / 4096)) >= table.tableSize) {
			return -4096L;
		}
		// The result is the table's gain at that row multiplied by scaleFactor, in 4096 fixed
		// point.
		return table.gainValues[index] * table.scaleFactor / 4096L;
	}

	/** Cria e preenche a tabela de projeção */
	public final void initSpeedTable(int width, int height, int size, int horizonRow, int focalDistance, long scale,
			int offset) {
		this.speedTable = new SpeedTable();
		this.speedTable.screenWidth = width;
		this.speedTable.screenHeight = height;
		this.speedTable.horizonRow = horizonRow;
		this.speedTable.focalDistance = focalDistance;
		this.speedTable.tableSize = size;
		this.speedTable.scaleFactor = scale;
		// Thresholds and values must be built before the levels, which only need tableSize.
		this.speedTable.buildThresholds();
		this.speedTable.buildValues();
		SpeedTable table = this.speedTable;
		table.levels = new int[table.tableSize];
		// Splits the rows into eight bands counted down from the last row: about 10%, 16%, 25%,
		// 40%, 55%, 70% and 85% of the rows mark the band edges. Example with tableSize 100: rows
		// 91–99 get level 0, 85–90 level 1, 75–84 level 2, 61–74 level 3, 45–60 level 4, 31–44
		// level 5, 15–30 level 6, and 0–14 level 7.
		int level0Start = table.tableSize - (int) (table.tableSize * 409L / 4096L);
		for (int row = table.tableSize - 1; row >= level0Start; row--) {
			table.levels[row] = 0;
		}
		int level1Start = table.tableSize - (int) (table.tableSize * 655L / 4096L);
		for (int row = level0Start - 1; row >= level1Start; row--) {
			table.levels[row] = 1;
		}
		int level2Start = table.tableSize - (int) (((long) table.tableSize << 10) / 4096L);
		for (int row = level1Start - 1; row >= level2Start; row--) {
			table.levels[row] = 2;
		}
		int level3Start = table.tableSize - (int) (table.tableSize * 1638L / 4096L);
		for (int row = level2Start - 1; row >= level3Start; row--) {
			table.levels[row] = 3;
		}
		int level4Start = table.tableSize - (int) (table.tableSize * 2253L / 4096L);
		for (int row = level3Start - 1; row >= level4Start; row--) {
			table.levels[row] = 4;
		}
		int level5Start = table.tableSize - (int) (table.tableSize * 2867L / 4096L);
		for (int row = level4Start - 1; row >= level5Start; row--) {
			table.levels[row] = 5;
		}
		int level6Start = table.tableSize - (int) (table.tableSize * 3482L / 4096L);
		for (int row = level5Start - 1; row >= level6Start; row--) {
			table.levels[row] = 6;
		}
		for (int row = level6Start - 1; row >= 0; row--) {
			table.levels[row] = 7;
		}
		this.trackPosition = 4096L;
		this.lateralPosition = 0L;
		this.speedTable.setViewNode(null);
		// Every drawn y coordinate subtracts screenOffset, so 21 shifts the whole scene up by 21
		// pixels.
		this.screenOffset = 21;
	}

	/** Para todos os pilotos e volta ao estado inicial */
	public final void stopRace(int i) {
		// Stops every rider with argument 1 and returns the engine to state 0.
		for (int r = 0; r < this.riderCount; r++) {
			this.riders[r].stop(1);
		}
		this.state = 0;
	}

	private static void drawImageCentered(Image img, int x, int y, int transform) {
		// Anchor 20 is TOP | LEFT in MIDP, and the image is offset by half its width and its full
		// height, so (x, y) ends up at the image's bottom centre.
		GraphicsHelper.drawImageRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x - img.getWidth() / 2, y - img.getHeight(), 20);
	}

	private static void drawTiled(Sprite sprite, int width, int offset, int y) {
		int spriteWidth = sprite.getWidth();
		int tileX;
		// A positive offset becomes a negative start so the pattern slides left. Example: width
		// 64, offset 70 gives remainder 6, so tiles start at -6. The do-while always draws at
		// least one tile and continues until x reaches the screen width.
		if ((tileX = offset % spriteWidth) > 0) {
			tileX = -tileX;
		}
		do {
			GraphicsHelper.drawSprite(sprite, tileX, y, 20);
			tileX += spriteWidth;
		} while (tileX < width);

	}

	/** Atualiza o estado da corrida e desenha todos os elementos */
	final void updateAndDraw() {
		// Needs a loaded track and built riders; the order is rider update, camera, sorting,
		// render state, then painting.
		this.elapsedTime += this.frameTime;
		for (int i = 0; i < this.riderCount; i++) {
			this.riders[i].update();
		}
		// The player's race state 2 moves the engine into state 2, the finish state that also
		// freezes opponents on frame 3.
		if (this.state == 1 && this.riders[0].getRaceState() == 2) {
			this.state = 2;
			System.out.println("Change state to ENGINE2D_STATE_ON_FINISH");
		}
		this.trackPosition = this.riders[0].getPosition() - 102400L;
		this.lateralPosition = this.riders[0].getLateralOffset();
		// locateNode fills trackPoint and trackDirection at the player's position; the player's
		// object takes its height from that point.
		this.track.locateNode(this.riders[0].getPosition(), 0L, null, this.trackPoint, this.trackDirection);
		this.riders[0].getTrackObject().worldY = this.trackPoint.y;
		// Wraps the camera position into the range 0 to totalLength; on a forward wrap the speed
		// table's view node restarts from the track's start node.
		if (this.trackPosition > this.track.totalLength) {
			this.trackPosition -= this.track.totalLength;
			this.speedTable.setViewNode(this.track.startNode);
		} else if (this.trackPosition < 0L) {
			this.trackPosition = this.track.totalLength + this.trackPosition;
		}

		// ordena os objetos dos pilotos pelo progresso, o mais adiantado por último
		for (int i = 0; i < this.riderCount; i++) {
			this.sortPool[i] = this.riders[i];
		}
		// Selection sort: each pass picks the remaining rider with the highest progress and writes
		// it into the last free slot, so the leader ends up last. Example with progresses 10, 30,
		// 20: pass 1 puts rider 1 in slot 2, pass 2 puts rider 2 in slot 1, and pass 3 puts rider
		// 0 in slot 0. Ties keep the lowest index, and only progress above -4096 is picked.
		for (int i = 0; i < this.riderCount; i++) {
			int best = -1;
			long bestProgress = -4096L;
			for (int j = 0; j < this.riderCount; j++) {
				if (this.sortPool[j] != null && this.sortPool[j].getProgress() > bestProgress) {
					best = j;
					bestProgress = this.sortPool[j].getProgress();
				}
			}
			if (best < 0) {
				break;
			}
			this.sortedObjects[this.riderCount - 1 - i] = this.sortPool[best].getTrackObject();
			this.sortedIndices[this.riderCount - 1 - i] = best;
			this.sortPool[best] = null;
		}

		// The Track builds its render list from the camera and the sorted objects, writes
		// viewDirection, and returns the node that becomes the new view node.
		MemoryBlock view = this.track.updateRenderState(this.trackPosition, this.lateralPosition, null, this.speedTable.viewDistance,
				this.viewDirection, this.sortedObjects, this.riderCount);
		this.speedTable.setViewNode(view);
		// Angles are degrees in 4096 fixed point: 1474560 is 360 and 737280 is 180.
		this.viewAngle = FixedVector.angle(this.viewDirection);

		if (this.background != null) {
			int width = this.background.image.getWidth();
			// Draws count + 1 copies so a partial last copy covers the right edge.
			int count = this.speedTable.screenWidth / width;
			for (int i = 0; i <= count; i++) {
				GraphicsHelper.drawSprite(this.background, i * width, 0 - this.screenOffset, 20);
			}
		} else {
			// Without a background, two solid bars fill the screen: a tableSize-high band at the
			// bottom and the area above it.
			GraphicsHelper.fillBar(-1, 0, this.speedTable.screenHeight - this.speedTable.tableSize - this.screenOffset,
					this.speedTable.screenWidth, this.speedTable.tableSize);
			GraphicsHelper.fillBar(-7360513, 0, 0 - this.screenOffset, this.speedTable.screenWidth,
					this.speedTable.screenHeight - this.speedTable.tableSize);
		}

		if (horizonEnabled && this.horizonNear != null && this.horizonNear.image != null) {
			int horizonHeight = this.speedTable.tableSize;
			// stripCount still holds the previous frame's value here, because it is reset only
			// before the raycast below.
			if (this.stripCount < horizonHeight) {
				horizonHeight = this.stripCount;
			}
			// 180 degrees of view angle scrolls one texture width; the far layer gets half the
			// scroll for parallax.
			int scroll = (int) (this.viewAngle / 180L * this.horizonNear.getWidth() / 4096L);
			if (this.horizonFar != null) {
				// The +3 makes the horizon strip overlap the ground by three pixels.
				int farY = this.speedTable.screenHeight - horizonHeight - this.horizonFar.getHeight() + 3;
				this.roadFrames.gradientHeight = this.speedTable.screenHeight - farY - this.horizonFar.getHeight();
				drawTiled(this.horizonFar, this.speedTable.screenWidth, scroll / 2, farY - this.screenOffset);
			}
			int nearY = this.speedTable.screenHeight - horizonHeight - this.horizonNear.getHeight() + 3;
			if (this.speedTable.screenHeight - nearY - this.horizonNear.image.getHeight() > this.roadFrames.gradientHeight) {
				this.roadFrames.gradientHeight = this.speedTable.screenHeight - nearY - this.horizonNear.getHeight();
			}
			drawTiled(this.horizonNear, this.speedTable.screenWidth, scroll, nearY - this.screenOffset);
			// Clouds do not scroll: their bottom centre sits at one third of the width, at twice
			// the near horizon's height.
			drawImageCentered(this.clouds.image, this.speedTable.screenWidth / 3, this.horizonNear.getHeight() << 1, 0);
		}

		// lança um raio por linha da tela para achar as faixas da pista
		this.stripCount = 0;
		MemoryBlock node = this.speedTable.getViewNode();
		int lastIndex = -1;
		int misses = 0;
		long lastDistance = -4096L;
		if (raycastEnabled) {
			for (int row = 0; row <= 300; row++) {
				// Row 0 is the bottom screen line, so strips run from near to far as row grows.
				int screenY = this.speedTable.screenHeight - 1 - row;
				long rowDepth = row << 12;
				long focal = this.speedTable.focalDistance << 12;
				// Precedence makes this (row - horizonRow) << 12; together with focal it forms a
				// ray whose unit direction (dirX, dirY) is scaled by viewDistance.
				long rowOffset = row - this.speedTable.horizonRow << 12;
				long length = MathUtil.sqrt(focal * focal / 4096L + rowOffset * rowOffset / 4096L);
				long dirX = (focal << 12) / length;
				long dirY = (rowOffset << 12) / length;
				long scaledX = (long) (dirX * (this.speedTable.viewDistance / 4096.0F));
				long scaledY = (long) (dirY * (this.speedTable.viewDistance / 4096.0F));
				long distance;
				// misses counts only rows where this and the previous ray both missed, and it is
				// never reset within a frame, so the 11th such row ends the scan.
				if ((distance = this.track.raycastDistance(rowDepth, 0L, scaledY + rowDepth, scaledX, node)) < 0L
						&& lastDistance < 0L && ++misses > 10) {
					break;
				}
				lastDistance = distance;
				MemoryBlock next;
				if ((next = Track.interpolateNode(distance, node, this.stripDirection)) == null) {
					break;
				}
				long x = this.stripDirection.real;
				node = next;
				int index;
				// Strips must keep a non-decreasing table index; the first decrease ends the scan,
				// so strips stay ordered by depth.
				if ((index = this.speedTable.findIndex(distance)) < lastIndex) {
					break;
				}
				lastIndex = index;
				long projectedX = this.speedTable.scaleWithUnit(x, distance);
				// The product carries two 4096 factors, and the divide by 16777216 (4096 × 4096)
				// removes both; adding half the screen width then centres the road.
				int screenX = (int) (projectedX * this.speedTable.scaleFactor / 16777216L);
				// Whole units of absolute distance modulo 256, so the road texture repeats every
				// 256 units and moves with the camera.
				long texOffset = (this.trackPosition + distance) / 4096L % 256L;
				this.strips[this.stripCount].depth = distance;
				this.strips[this.stripCount].scaleIndex = index;
				this.strips[this.stripCount].screenX = screenX + this.speedTable.screenWidth / 2;
				this.strips[this.stripCount].screenY = screenY - this.screenOffset;
				this.strips[this.stripCount].texOffset = texOffset;
				this.stripCount++;
			}
		}

		// Reads strips[stripCount - 1], so at least one strip must have been produced this frame;
		// with raycasting disabled or a first-row break, stripCount is 0 and this indexes -1.
		this.roadFrames.gradientHeight = Game.screenHeight - this.screenOffset - this.strips[this.stripCount - 1].screenY;
		// Floor height is clamped to at least a third of the screen, which also keeps the gradient
		// divisor non-zero.
		if (this.roadFrames.gradientHeight < Game.screenHeight / 3) {
			this.roadFrames.gradientHeight = Game.screenHeight / 3;
		}

		// degradê do chão entre a cor próxima e a distante
		TintedFrameSet frames = this.roadFrames;
		int bottom = this.speedTable.screenHeight - this.screenOffset;
		long farRed = frames.farRed;
		long farGreen = frames.farGreen;
		long farBlue = frames.farBlue;
		long nearRed = frames.nearRed;
		long nearGreen = frames.nearGreen;
		long nearBlue = frames.nearBlue;
		// gradientRows only ever grows, to the largest strip count seen so far.
		if (this.stripCount > frames.gradientRows) {
			frames.gradientRows = this.stripCount;
		}
		long step = 0L;
		// Paints gradientRows + 1 lines upward from the bottom. Example with near 96, far 158 and
		// gradientHeight 100: at step 50, t = 2048, giving grey (2048 × 158 + 2048 × 96) / 4096 =
		// 127.
		for (int y = bottom; y >= bottom - frames.gradientRows; y--) {
			long t = 4096L * step / frames.gradientHeight;
			int color = (int) ((t * farRed + (4096L - t) * nearRed) / 4096L) << 16
					| (int) ((t * farGreen + (4096L - t) * nearGreen) / 4096L) << 8
					| (int) ((t * farBlue + (4096L - t) * nearBlue) / 4096L);
			GraphicsHelper.drawLine(color, 0, y, this.speedTable.screenWidth, y);
			step += 1L;
		}

		// Sprite.frameCount is global and switched per object between scenery and rider counts; it
		// is restored after the pass.
		Sprite.frameCount = Sprite.riderFrameCount;
		if (roadAndObjectsEnabled) {
			// Strips go from far to near. Before each road strip, every object at or beyond its
			// depth is drawn, so nearer road covers farther objects. renderList is walked
			// backwards so removeElementAt does not skip entries.
			for (int s = this.stripCount - 1; s >= 0; s--) {
				for (int o = this.track.renderList.size() - 1; o >= 0; o--) {
					Track2 object;
					if ((object = (Track2) this.track.renderList.elementAt(o)).depth >= 0L
							&& object.depth <= this.drawDistance << 12 && object.depth >= this.strips[s].depth) {
						// projeta o objeto na tela
						SpeedTable table = this.speedTable;
						// Same perspective mapping as getFarScale: screen row = horizonRow
						// × depth / (focalDistance + depth), giving 0 at depth 0 and approaching
						// horizonRow far away.
						this.projected[3] = (int) (table.horizonRow * 4096 * object.depth / (4096 * table.focalDistance + object.depth) / 4096L);
						// Scale comes from the straight-line distance to the object, combining its
						// height offset and depth.
						long scale = table.scaleAtDistance(MathUtil.sqrt(object.viewY * object.viewY / 4096L
								+ object.depth * object.depth / 4096L));
						long halfWidth = object.width * (scale / 2L) / 4096L;
						long height = object.height * scale / 4096L;
						long lift = object.viewY * scale / 4096L;
						long halfWidthOnScreen = halfWidth * table.scaleFactor / 4096L;
						long heightOnScreen = height * table.scaleFactor / 4096L;
						// Adds the projected height to the base row to get the top row, then lifts
						// both rows by the object's height offset.
						this.projected[1] = this.projected[3] + (int) (heightOnScreen / 4096L);
						this.projected[1] = (int) (this.projected[1] + lift / 4096L);
						this.projected[3] = (int) (this.projected[3] + lift / 4096L);
						int centerX = (int) (table.scaleWithUnit(object.viewX, object.depth) * table.scaleFactor / 4096L / 4096L);
						this.projected[0] = centerX - (int) halfWidthOnScreen / 4096;
						this.projected[2] = centerX + (int) halfWidthOnScreen / 4096;
						// Converts rows counted up from the bottom into screen y counted down from
						// the top, and shifts x so 0 is the screen centre.
						this.projected[1] = this.speedTable.screenHeight - this.projected[1];
						this.projected[3] = this.speedTable.screenHeight - this.projected[3];
						this.projected[0] += this.speedTable.screenWidth / 2;
						this.projected[2] += this.speedTable.screenWidth / 2;
						// An object is drawn only if its span overlaps the screen and its centre
						// lies within it; either way it is removed from renderList, so each
						// object is drawn at most once per frame.
						if (this.projected[0] <= this.speedTable.screenWidth && this.projected[2] >= 0) {
							int x;
							if ((x = (this.projected[0] + this.projected[2]) / 2) <= this.speedTable.screenWidth && x >= 0) {
								int y = this.projected[3];
								// Objects with hidden above zero are skipped but still removed;
								// riderNumber 0 marks scenery, and any other value is the rider
								// index + 1.
								if (object.hidden <= 0) {
									if (object.riderNumber == 0) {
										Sprite.frameCount = Sprite.sceneryFrameCount;
										if (object.sprite != null) {
											int tableIndex = this.speedTable.findIndex(object.depth);
											int scaleIndex;
											// Scale index grows with the table value at the
											// object's depth; 1.8 for scenery versus 1.3 for
											// riders, clamped to 0..frameCount - 1.
											if ((scaleIndex = (int) (1.8F * this.speedTable.gainValues[tableIndex] * Sprite.frameCount
													/ 4096.0F)) >= Sprite.frameCount) {
												scaleIndex = Sprite.frameCount - 1;
											}
											if (scaleIndex < 0) {
												scaleIndex = 0;
											}
											drawImageCentered(object.sprite.frames[scaleIndex], x, y - this.screenOffset, object.transform);
										}
									} else {
										Sprite.frameCount = Sprite.riderFrameCount;
										int tableIndex = this.speedTable.findIndex(object.depth);
										int scaleIndex;
										if ((scaleIndex = (int) (1.3F * this.speedTable.gainValues[tableIndex] * Sprite.frameCount
												/ 4096.0F)) >= Sprite.frameCount) {
											scaleIndex = Sprite.frameCount - 1;
										}
										if (scaleIndex < 0) {
											scaleIndex = 0;
										}
										int riderIndex = object.riderNumber - 1;
										int frame = 3;
										int transform = 0;
										long delta;
										// Wraps the rider's heading relative to the view into
										// -180..180 degrees, so a turn across 0 does not look like
										// a full circle.
										if ((delta = FixedVector.angle(this.riders[riderIndex].direction) - this.viewAngle) > 737280L) {
											delta -= 1474560L;
										} else if (delta < -737280L) {
											delta += 1474560L;
										}
										// Opponents use frame 0 beyond 35 degrees (143360), frame
										// 1 beyond 20 (81920), frame 2 beyond a tiny margin and
										// frame 3 when facing the view. Positive angles use
										// transform 2 (MIDP's mirror constant).
										if (object.riderNumber > 1) {
											if (delta > 143360L) {
												frame = 0;
												transform = 2;
											} else if (delta > 81920L) {
												frame = 1;
												transform = 2;
											} else if (delta > 10L) {
												frame = 2;
												transform = 2;
											} else if (delta < -143360L) {
												frame = 0;
											} else if (delta < -81920L) {
												frame = 1;
											} else if (delta < -10L) {
												frame = 2;
											}
											if (this.state == 2) {
												frame = 3;
											}
										} else if (this.riders[riderIndex].getSteerRight() > 0) {
											if (this.riders[riderIndex].steerRightTime < 600L) {
												frame = 2;
											} else {
												frame = 1;
											}
											this.riders[riderIndex].steerFrame = frame;
										} else if (this.riders[riderIndex].getSteerLeft() > 0) {
											if (this.riders[riderIndex].steerLeftTime < 600L) {
												frame = 2;
											} else {
												frame = 1;
											}
											transform = 2;
											this.riders[riderIndex].steerFrame = -frame;
										} else if (this.riders[riderIndex].steerFrame == 1) {
											frame = 2;
											this.riders[riderIndex].steerFrame = 2;
										} else if (this.riders[riderIndex].steerFrame == -1) {
											frame = 2;
											this.riders[riderIndex].steerFrame = -2;
											transform = 2;
										} else if (this.riders[riderIndex].steerFrame == 2) {
											frame = 3;
											this.riders[riderIndex].steerFrame = 3;
										} else if (this.riders[riderIndex].steerFrame == -2) {
											frame = 3;
											this.riders[riderIndex].steerFrame = 3;
											transform = 2;
										}
										if (object.riderNumber == 1) {
											// Any lean overrides steering with frame 0, mirrored
											// when lean is positive.
											if (this.riders[0].getLean() != 0) {
												frame = 0;
												if (this.riders[0].getLean() > 0) {
													transform = 2;
												} else {
													transform = 0;
												}
											}
											drawImageCentered(this.riders[riderIndex].animations[frame].frames[scaleIndex], x,
													y - this.screenOffset, transform);
											// Records the player's bottom-centre screen point as
											// drawn this frame.
											this.riders[riderIndex].setScreenPosition(x, y - this.screenOffset);
										} else {
											drawImageCentered(this.riders[riderIndex].animations[frame].frames[scaleIndex], x,
													y - this.screenOffset, transform);
										}
									}
								}
								this.track.renderList.removeElementAt(o);
							} else {
								this.track.renderList.removeElementAt(o);
							}
						} else {
							this.track.renderList.removeElementAt(o);
						}
					}
				}
				this.roadFrames.drawFrame(this.strips[s].scaleIndex, this.strips[s].depth, this.strips[s].screenX,
						this.strips[s].screenY, this.strips[s].texOffset);
			}
		}

		Sprite.frameCount = Sprite.riderFrameCount;
		if (rainEnabled && this.rainEffect != null) {
			// Rain moves by the frame time and is painted last, over everything else.
			this.rainEffect.updateDrops(this.frameTime);
			this.rainEffect.paintDrops();
		}

	}

	/** Inicializa os pilotos da corrida (posição e nome) */
	public final void setupRiders(int count) {
		this.riderCount = count;
		long[] startDistances = new long[count];
		long[] lanes = new long[count];
		long[] topSpeeds = new long[count];
		long[] accelerations = new long[count];
		String[] names = new String[count];
		// Race.mode 2 uses the name typed by the player; otherwise the localized default name is
		// used. Opponents take RIDER_NAME_0 to RIDER_NAME_4.
		if (Race.mode == 2) {
			names[0] = NameEntryScreen.playerName;
		} else {
			names[0] = Game.textBundle.lookup(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
		}
		if (count > 1) {
			names[1] = Game.textBundle.lookup(OptionsScreen.languageIndex, "RIDER_NAME_0");
		}
		if (count == 6) {
			names[2] = Game.textBundle.lookup(OptionsScreen.languageIndex, "RIDER_NAME_1");
			names[3] = Game.textBundle.lookup(OptionsScreen.languageIndex, "RIDER_NAME_2");
			names[4] = Game.textBundle.lookup(OptionsScreen.languageIndex, "RIDER_NAME_3");
			names[5] = Game.textBundle.lookup(OptionsScreen.languageIndex, "RIDER_NAME_4");
		}
		// Only counts 1, 2 and 6 build a riders array; a lone rider gets no opponents list.
		if (count == 1) {
			this.activeHolder = null;
			this.riderCount = count;
			// Start values in 4096 fixed point: 1638400 is 400.0, lanes of ±2457 are about ±0.6,
			// and a top speed of 1843200 is 450.0.
			startDistances[0] = 1638400;
			lanes[0] = 0;
			topSpeeds[0] = 1843200;
			accelerations[0] = 327680;
			this.riders = new Rider[this.riderCount];
			for (int i = 0; i < this.riderCount; i++) {
				this.riders[i] = new Rider(i);
			}
			this.riders[0].setControlMode(1);
		} else if (count == 2) {
			this.activeHolder = null;
			startDistances[0] = 1638400;
			startDistances[1] = 1638400;
			lanes[0] = 2457;
			lanes[1] = -2457;
			topSpeeds[0] = 1843200;
			topSpeeds[1] = 1720320;
			accelerations[0] = 327680;
			accelerations[1] = 368640;
			this.riderCount = count;
			this.riders = new Rider[this.riderCount];
			for (int i = 0; i < this.riderCount; i++) {
				this.riders[i] = new Rider(i);
			}
			for (int i = 0; i < this.riderCount; i++) {
				this.riders[i].setOpponents(this.riderCount, this.riders);
			}
			this.riders[0].setControlMode(1);
		} else if (count == 6) {
			this.activeHolder = null;
			// Six riders start in pairs at 250 and 260, 300, and 350 units, alternating between
			// the +2457 and -2457 lanes.
			startDistances[0] = 1024000;
			startDistances[1] = 1064960;
			startDistances[2] = 1228800;
			startDistances[3] = 1228800;
			startDistances[4] = 1433600;
			startDistances[5] = 1433600;
			lanes[0] = 2457;
			lanes[1] = -2457;
			lanes[2] = 2457;
			lanes[3] = -2457;
			lanes[4] = 2457;
			lanes[5] = -2457;
			topSpeeds[0] = 1843200;
			topSpeeds[1] = 2252800;
			topSpeeds[2] = 2048000;
			topSpeeds[3] = 2129920;
			topSpeeds[4] = 1843200;
			topSpeeds[5] = 1433600;
			accelerations[0] = 327680;
			accelerations[1] = 368640;
			accelerations[2] = 471040;
			accelerations[3] = 491520;
			accelerations[4] = 450560;
			accelerations[5] = 430080;
			this.riderCount = count;
			this.riders = new Rider[this.riderCount];
			for (int i = 0; i < this.riderCount; i++) {
				this.riders[i] = new Rider(i);
			}
			for (int i = 0; i < this.riderCount; i++) {
				this.riders[i].setOpponents(this.riderCount, this.riders);
			}
			this.riders[0].setControlMode(1);
		}
		// Starting values and names are applied only after every rider exists, since opponents
		// were linked above; state returns to 0 to wait for startRace.
		for (int i = 0; i < this.riderCount; i++) {
			this.riders[i].setStartParameters(startDistances[i], lanes[i],
					topSpeeds[i], accelerations[i]);
			this.riders[i].setName(names[i]);
		}
		this.state = 0;
	}
}
