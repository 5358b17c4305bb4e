/*
 * Holds one private Vector that the constructor creates empty.
 */
package unnamed;

import java.util.Vector;

final class ObjectHolder
{
    private Vector items;

    public ObjectHolder() {
        this.items = new Vector();
    }
}
