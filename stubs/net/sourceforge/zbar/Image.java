package net.sourceforge.zbar;

/**
 * STAND-IN for ZBar's Image: a frame of width x height, with its luminance plane first
 * ("Y800" greyscale, or the Y plane of an NV21 camera preview), and an optional crop.
 */
public class Image {
    final int width;
    final int height;
    final String format;
    byte[] data;
    int cropX;
    int cropY;
    int cropWidth;
    int cropHeight;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
        setCrop(0, 0, width, height);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setCrop(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }
}
