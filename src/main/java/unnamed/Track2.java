/*
 * Represents a scenery object with a world position and size in 12-bit fixed point, a rider
 * number, a transform, and a Sprite prescaled into frames. load reads one object from a level
 * stream. create builds one from the parallel static tables by index. Both compute per-frame
 * widths and heights from Race.engine.getFarScale() up toward 4096 (1.0) and fetch the sprite
 * through ObjectCache.getOrLoad.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Track2 {
	
	/**
	 * These five tables run in parallel with 15 entries each, so create accepts indices 0 to 14.
	 */
	private static String[] imageNames = {"start.png", "start.png", "finish.png", "finish.png", "lamp1.png", "lamp1.png",
			"sign1.png", "sign2.png", "building_1.png", "building_1.png", "building_2.png", "building_2.png",
			"building_3.png", "building_3.png", "14_radar.png" };
	private static int[] imageWidths = {24, 24, 24, 24, 85, 85, 173, 173, 160, 160, 107, 107,
			147, 147, 68 };
	private static int[] imageHeights = {60, 60, 60, 60, 150, 150, 150, 150, 200, 200, 100, 100,
			250, 250, 100 };
	private static int[] riderNumbers = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0 };
	private static int[] mirrorTypes = {0, 1, 0, 1, 1, 0, 0, 0, 0, 1, 0, 1,
			0, 1, 0 };
	
	public long viewY;
	public long worldX;
	public long depth;
	public long worldY;
	public long worldZ;
	public long height;
	public long width;
	public long viewX;
	public int riderNumber;
	public int transform;
	public long distance;
	public int hidden = 0;
	public Sprite sprite;
	
	public Track2() {
		this.transform = 0;
	}
	
	/**
	 * Reads a length-prefixed one-byte-per-char name, then five ints scaled by 4096 (shift 12)
	 * into fixed point, then rider number and transform.
	 */
	public final void load(DataInputStream input) throws IOException {
		int length = input.readInt();
		char[] chars = new char[length];
		for(int i = 0; i < length; i++)
			chars[i] = (char) input.readByte();
		String name = new String(chars);
		String imagePath = new StringBuffer().append("/").append(name).toString();
		// The shift is done in int before widening, so inputs must stay within plus or minus
		// 524287.
		worldX   = input.readInt() << 12;
		worldZ     = input.readInt() << 12;
		width    = input.readInt() << 12;
		height    = input.readInt() << 12;
		worldY   = input.readInt() << 12;
		riderNumber = input.readInt();
		transform = input.readInt();
		
		// Any positive transform is collapsed to 2, so callers only ever see 0 or 2.
		if (transform > 0)
			transform = 2;
		
		long minScale = Race.engine.getFarScale();
		long diff = 4096L - minScale;
		// Spreads frame scales evenly from minScale up to 4096; divides by frameCount - 1 so the
		// last frame reaches 4096, and fails if frameCount is 1.
		long increment = diff / (Sprite.frameCount - 1);
		int[] widths = new int[Sprite.frameCount];
		int[] heights = new int[Sprite.frameCount];

		for (int i = 0; i < Sprite.frameCount; i++) {
			// width / 4096 gives whole units, and the division by 16777216 removes both 4096
			// factors. With scaleFactor 4096, a width of 100 units, minScale 1024 and 4 frames,
			// the scales are 1024, 2048, 3072 and 4096, and the widths are 25, 50, 75 and 100.
			widths[i] = (int) ((Race.engine.speedTable.scaleFactor * (width / 4096L) * (minScale + i * increment)) / 16777216L);
			heights[i] = (int) ((Race.engine.speedTable.scaleFactor * (height / 4096L) * (minScale + i * increment)) / 16777216L);
		}

		sprite = ObjectCache.getOrLoad(imagePath, 0, 1, widths, heights);
	}
	
	public static Track2 create(int index, long worldX, long worldY, long worldZ) {
		Track2 track = new Track2();
		track.worldX = worldX;
		track.worldY = worldY;
		track.worldZ = worldZ;
		// Table sizes are converted to 12-bit fixed point, like the values read in load.
		track.width = imageWidths[index] << 12;
		track.height = imageHeights[index] << 12;
		track.riderNumber = riderNumbers[index];
		track.transform = mirrorTypes[index];
		
		// For cupIndex 0 and index 4 this gives "/gameplay/track1/lamp1.png".
		String imagePath = new StringBuffer().append("/gameplay").append("/track").append(Race.cupIndex + 1).append("/").append(imageNames[index]).toString();
		if (imagePath != null) {
			if (track.transform > 0)
				track.transform = 2;
			
			// This sets the global frame count, which stays in effect for later load and create
			// calls.
			Sprite.frameCount = Sprite.sceneryFrameCount;
			
			// Starts 30% above the scale at the draw distance; dividing by frameCount (not
			// frameCount - 1) keeps the last frame one step below 4096.
			long minScale = 13L * Race.engine.getFarScale() / 10L;
			long diff = 4096L - minScale;
			long increment = diff / Sprite.frameCount;
			int[] widths = new int[Sprite.frameCount];
			int[] heights = new int[Sprite.frameCount];

			for (int i = 0; i < Sprite.frameCount; i++) {
				widths[i] = (int) ((Race.engine.speedTable.scaleFactor * (track.width / 4096L) * (minScale + i * increment)) / 16777216L);
				heights[i] = (int) ((Race.engine.speedTable.scaleFactor * (track.height / 4096L) * (minScale + i * increment)) / 16777216L);
			}

			track.sprite = ObjectCache.getOrLoad(imagePath, 0, 1, widths, heights);
		}
		
		return track;
	}
}
