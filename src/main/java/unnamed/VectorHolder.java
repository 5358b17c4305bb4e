/*
 * Holds no state: the constructor creates a Vector and keeps no reference to it.
 */
package unnamed;

import java.util.Vector;

public final class VectorHolder {

    public VectorHolder() {
        new Vector(3, 2);
    }
}
