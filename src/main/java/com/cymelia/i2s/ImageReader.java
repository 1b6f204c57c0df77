package com.cymelia.i2s;

/**
 * A source of image data added to a Graph with Graph.addReader.
 */
public abstract class ImageReader extends Callback {
}
