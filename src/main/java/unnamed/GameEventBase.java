package unnamed;

/**
 * No-op defaults; the flags are shared static state, pausePressed holding the pause button press.
 */
public class GameEventBase {
	public static boolean flagA = false;
	public static boolean flagB = false;
	public static boolean flagC = false;
	public static boolean flagD = false;
	public static boolean pausePressed = false;
	public void onPointer(InputEvent event) {}
	public void onKey(TextUtil inputEvent) {}
	public int onInit() { return 0; }
	public int onReset() { return 0; }
	public int loadEngine(String filePath) { return 0; }
	public int loadTouchControls() { return 0; }
	public void tick(long delta) {}
	public void paint() {}
}
