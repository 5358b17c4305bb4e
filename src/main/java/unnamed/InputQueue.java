/*
 * Two static FIFO queues, shared by all callers, buffer key and pointer events. Push appends at
 * the tail, peek returns the head without removing it (or null when empty), and pop removes the
 * head if there is one. A consumer therefore peeks, handles the event, then pops, so an event
 * stays queued until it is consumed.
 */
package unnamed;

import java.util.Vector;

public final class InputQueue {
    private static Vector keyQueue = new Vector();
    private static Vector pointerQueue = new Vector();

    InputQueue() {
    }

    public static void clearPointers() {
        InputQueue.pointerQueue.removeAllElements();
    }

    public static void clearKeys() {
        InputQueue.keyQueue.removeAllElements();
    }

    public static void pushPointer(final int x, final int y, final int action) {
        InputQueue.pointerQueue.addElement(new InputEvent(x, y, action));
    }

    public static void pushKey(final int keyCode, final boolean pressed) {
        // Key events are stored as TextUtil objects carrying the key code and pressed flag, the
        // fields that Screen.handleKey reads.
        InputQueue.keyQueue.addElement(new TextUtil(keyCode, pressed));
    }

    public static TextUtil peekKey(final boolean flag) {
        if (InputQueue.keyQueue.size() > 0) {
            return (TextUtil)InputQueue.keyQueue.elementAt(0);
        }
        return null;
    }

    public static void popKey() {
        if (InputQueue.keyQueue.size() > 0) {
            InputQueue.keyQueue.removeElementAt(0);
        }
    }

    public static InputEvent peekPointer(final boolean flag) {
        if (InputQueue.pointerQueue.size() > 0) {
            return (InputEvent)InputQueue.pointerQueue.elementAt(0);
        }
        return null;
    }

    public static void popPointer() {
        if (InputQueue.pointerQueue.size() > 0) {
            InputQueue.pointerQueue.removeElementAt(0);
        }
    }
}
