/*
 * Prints every message to standard output and ignores the level.
 */
package unnamed;

public final class Logger {
    public static void log(int level, String msg) {
        System.out.println(msg);
    }
}
