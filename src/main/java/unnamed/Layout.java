package unnamed;

/**
 * Text-box layout: every box is (x, y, screenWidth - 2x, height); read after Game.screenHeight is set.
 */
public final class Layout {
    public static int x = 8;
    public static int y = 64;
    /**
     * Computed once when the class loads; a later change of Game.screenHeight does not update it.
     */
    public static int height = Game.screenHeight - 128;
    public static String fontFile = "/font.png";
}
