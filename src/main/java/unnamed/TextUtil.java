/*
 * Text helpers built on the game fonts: word wrapping, width measuring and drawing, time
 * formatting and drawing of centred line blocks. wrapText splits text into paragraphs on character
 * 255 and passes them to wrapWords, which breaks them greedily into lines by measured width. The
 * instance fields hold a key code and a pressed flag.
 */
package unnamed;

import java.util.Vector;

public class TextUtil {

    public int keyCode;
    public boolean pressed;

    /**
     * Holds a key code and whether it was pressed.
     */
    public TextUtil(int keyCode, boolean pressed) {
        super();
        this.keyCode = keyCode;
        this.pressed = pressed;
    }

    public TextUtil() {
        super();
    }

    public static Vector wrapText(String text, String separator, int maxWidth, int font) {
        Vector vector = new Vector();
        int start = 0;
        int end;
        Game.fontNormal.getText(separator);
        // character 255 separates paragraphs
        while ((end = text.indexOf((char) 255, start)) != -1) {
            vector.addElement(text.substring(start, end));
            start = end + 1;
        }
        // Keeps any text after the last separator.
        if (start < text.length())
            vector.addElement(text.substring(start, text.length()));
        // An empty text still yields one empty paragraph.
        if (vector.size() == 0)
            vector.addElement(text);
        return wrapWords(vector, maxWidth, font);
    }

    /**
     * Greedy wrapping: each word keeps its trailing space, and a word that would bring the line
     * width to maxWidth or more starts a new line. A line that is still empty always takes the
     * next word, so one long word can exceed maxWidth.
     */
    public static Vector wrapWords(Vector source, int maxWidth, int font) {
        Vector target;
        target = new Vector();
        String space = Game.fontNormal.getText(" ");
        int i = 0;
        while (i < source.size()) {
            String paragraph = (String) source.elementAt(i);
            int k = 0;
            String line = new String();
            int end;
            while ((end = paragraph.indexOf(space, k)) != -1) {
                if (line.length() > 0 && textWidth(new StringBuffer().append(line).append(paragraph.substring(k, end + 1)).toString(), font) >= maxWidth) {
                    target.addElement(line);
                    line = paragraph.substring(k, end + 1);
                } else {
                    line = new StringBuffer().append(line).append(paragraph.substring(k, end + 1)).toString();
                }
                k = end + 1;
            }
            // The last word has no trailing space; if it overflows, the line and the word are
            // added as two separate lines.
            if (line.length() > 0 && textWidth(new StringBuffer().append(line).append(paragraph.substring(k)).toString(), font) >= maxWidth) {
                target.addElement(line);
                target.addElement(paragraph.substring(k));
            } else {
                target.addElement(new StringBuffer().append(line).append(paragraph.substring(k)).toString());
            }
            i++;
        }
        return target;
    }

    public static int textWidth(String s, int font) {
        return Game.getFont(font).width(s);
    }

    public static void drawText(String s, int x, int y, int anchor, int fontId) {
        Game.getFont(fontId).draw(s, x, y, anchor);
    }

    /**
     * Example: 83456 ms gives 83 s, so 1 minute, 23 seconds and 456 / 10 = 45 hundredths,
     * formatted as "01:23:45".
     */
    public static String formatTime(long millis) {
        StringBuffer stringbuffer = new StringBuffer();
        long totalSeconds = millis / 1000L;
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        long hundredths = millis % 1000L / 10L;
        if (minutes < 10L)
            stringbuffer.append(0);
        stringbuffer.append(minutes);
        stringbuffer.append(":");
        if (seconds < 10L)
            stringbuffer.append(0);
        stringbuffer.append(seconds);
        stringbuffer.append(":");
        if (hundredths < 10L)
            stringbuffer.append(0);
        stringbuffer.append(hundredths);
        return stringbuffer.toString();
    }

    public static void drawLines(Vector linesVec, int x, int y) {
        int lineHeight = Game.fontNormal.getHeight();
        for (int n = 0; n < linesVec.size(); n++) {
            String line = (String) linesVec.elementAt(n);
            // Centres the block vertically on y; three lines sit at -1, 0 and +1 line heights, and
            // four lines at -2 to +1.
            int lineY = y + (n - linesVec.size() / 2) * lineHeight;
            drawText(line, x, lineY, 3, 0);
        }
    }
}
