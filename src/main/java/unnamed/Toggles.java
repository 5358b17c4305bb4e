package unnamed;

/**
 * Per-frame reset; no per-frame toggle is read, so it does nothing.
 */
public final class Toggles {
    /**
     * An empty body, so calling it at any time changes nothing.
     */
    public static void reset() {
    }
}
