package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds a set of images and the number in use.
 */
final class ImageFrames {

    public int count;
    public Image[] images;

    public ImageFrames() {
        this.count = 0;
        this.images = null;
    }
}
