/*
 * Reads a list of key/value text pairs from a binary stream into a Vector of Placeholder entries,
 * replacing any earlier contents on each call.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class TextPairReader {

    private Vector entries = new Vector(3, 2);

    public final void readEntries(DataInputStream data) throws IOException {
        entries.removeAllElements();
        // Format: an int count, then for each entry an int length and that many bytes for the key,
        // followed by the same for the value; each byte becomes one char.
        int count = data.readInt();
        for (int j = 0; j < count; j++) {
            int length = data.readInt();
            char[] chars = new char[length];
            for (int n = 0; n < length; n++)
                chars[n] = (char) data.readByte();

            String key = new String(chars);
            length = data.readInt();
            chars = new char[length];
            for (int n = 0; n < length; n++)
                chars[n] = (char) data.readByte();

            String value = new String(chars);
            entries.addElement(new Placeholder(key, value));
        }
    }
}
