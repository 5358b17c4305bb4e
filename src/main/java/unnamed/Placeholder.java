package unnamed;

/**
 * A key/value pair of the level file; nothing reads it.
 */
public final class Placeholder {
    public String key;
    public String value;

    /**
     * Both strings are stored as given.
     */
    public Placeholder(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
