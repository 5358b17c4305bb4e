package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One track piece: straight (type 0), arc or closing Bezier, with its scenery items.
 */
final class CarSpecs {
    /**
     * Type 0, the straight, has no constant.
     */
    public static final int TYPE_ARC = 1;
    public static final int TYPE_CLOSE = 2;

    public int type;
    // length in units
    public int length;
    // height change over the piece, units
    public int heightChange;
    // arc turn in whole degrees, + = right
    public int turn;
    // Bezier divisions
    public int steps;
    private Vector items = new Vector();

    public final void add(Track2 item) {
        this.items.addElement(item);
    }

    public final Track2 get(int i) {
        return (Track2) this.items.elementAt(i);
    }

    public final int size() {
        return this.items.size();
    }

    public final void clear() {
        this.items.removeAllElements();
    }

    /**
     * Fields are read in file order: type, length, height change, turn, steps, item count, then
     * the items. Items are appended to any already held.
     */
    public final void read(DataInputStream dis) throws IOException {
        this.type = dis.readInt();
        this.length = dis.readInt();
        this.heightChange = dis.readInt();
        this.turn = dis.readInt();
        this.steps = dis.readInt();
        int count = dis.readInt();
        for (int i = 0; i < count; i++) {
            Track2 item = new Track2();
            item.load(dis);
            this.add(item);
        }
    }
}
