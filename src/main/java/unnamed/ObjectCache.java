/*
 * Caches sprites by name in a static Vector, so each name is loaded only once. getOrLoad returns a
 * cached sprite or loads and stores a new one, get is the short form, and remove drops a sprite by
 * identity.
 */
package unnamed;

import java.util.Vector;

public final class ObjectCache {

    private static Vector cache = new Vector(3, 2);

    /**
     * The lookup is a linear search on name; only count and widths are passed on to the loader.
     */
    public static Sprite getOrLoad(String name, int flags, int count, int[] widths, int[] heights) {
        Sprite found = null;
        int size = cache.size();
        int k = 0;
        while (true) {
            if (k >= size) {
                break;
            }
            if (((Sprite) cache.elementAt(k)).name.equals(name)) {
                found = (Sprite) cache.elementAt(k);
                break;
            }
            k++;
        }
        if (found != null) {
            return found;
        }
        Sprite loaded = new Sprite();
        loaded.name = name;
        boolean result;
        try {
            // A nonzero result from load means success; an exception counts as failure.
            result = loaded.load(name, 0, count, widths) != 0;
        } catch (Exception e) {
            result = false;
        }
        // On failure nothing is cached, so a later call with the same name tries to load it again.
        if (!result)
            return null;
        cache.addElement(loaded);
        return loaded;
    }

    public static Sprite get(String name) {
        return getOrLoad(name, 0, 0, null, null);
    }

    public static void remove(Sprite sprite) {
        int length = cache.size();
        for (int i = 0; i < length; i++) {
            // The match is by reference, not by name, and only the first match is removed.
            if ((Sprite) cache.elementAt(i) == sprite) {
                cache.removeElementAt(i);
                return;
            }
        }
    }

    public static void releaseAll() {
        int i = cache.size();
        for (--i; i >= 0; i--) {
            cache.elementAt(i);
        }
    }
}
