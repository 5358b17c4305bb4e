package unnamed;

import java.util.Vector;

public class Segment
{
    public Vector items;

    public int start;
    public int end;
	
	public Segment(int s, int e)
	{
		items = new Vector();
		
		start = 100;
		
		// The first value given to start is overwritten at once by s.
		start = s;
		end = e;
	}
	
	/**
	 * This constructor leaves items null.
	 */
	public Segment()
	{
		
	}

	private static long startTime = System.currentTimeMillis();

	/** Milliseconds since the class was first used. */
	public static int elapsed()
	{
		return (int) (System.currentTimeMillis() - startTime);
	}
}
