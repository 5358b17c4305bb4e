package unnamed;

/**
 * A pointer event; type 1 = press, 0 = release.
 */
public final class InputEvent {
    public int x;
    public int y;
    public int type;

    /**
     * Values are stored as given.
     */
    public InputEvent(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }
}
