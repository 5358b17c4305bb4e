package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds a set of images and their width.
 */
final class ImageFrames {

    public int width;
    public Image[] images;

    public ImageFrames() {
        this.width = 0;
        this.images = null;
    }
}
