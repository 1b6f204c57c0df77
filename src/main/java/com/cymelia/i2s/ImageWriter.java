package com.cymelia.i2s;

/**
 * A destination of image data added to a Graph with Graph.addWriter.
 */
public abstract class ImageWriter extends Callback {
}
