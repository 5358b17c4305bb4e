/*
 * Describes a layout segment made of an item Vector, a width percentage and an anchor, and also
 * provides a static millisecond clock.
 */
package unnamed;

import java.util.Vector;

public class Segment
{
    public Vector items;

    public int widthPercent;
    public int anchor;
	
	public Segment(int widthPercent, int anchor)
	{
		items = new Vector();
		
		this.widthPercent = widthPercent;
		this.anchor = anchor;
	}
	
	/**
	 * Leaves items null and both numbers at 0.
	 */
	public Segment()
	{
		
	}

	private static long startTime = System.currentTimeMillis();

	/** Milliseconds since the class was first used. */
	public static int elapsed()
	{
		// The int cast wraps after about 24.8 days.
		return (int) (System.currentTimeMillis() - startTime);
	}
}
