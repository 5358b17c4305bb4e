/*
 * Reads a classpath resource fully into a byte array and returns a stream over that copy, so
 * callers read from memory. A missing resource, or an IOException while copying, yields null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a resource read fully into memory, or null when it is missing.
 */
public final class AssetLoader {
    public static InputStream open(String path) {
        InputStream in = AssetLoader.class.getResourceAsStream(path);
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buffer, 0, buffer.length)) != -1)
                out.write(buffer, 0, n);
            in.close();
            return new ByteArrayInputStream(out.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }
}
