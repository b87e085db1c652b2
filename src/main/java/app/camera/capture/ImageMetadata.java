package app.camera.capture;

import app.camera.impl.TagMap;

/**
 * Metadata associated with an image.
 */
public interface ImageMetadata {

    /**
     * ImageInfoSnapshot implements these for frames wrapped by AndroidImageProxy.
     */
    int getRotationDegrees();

    TagMap getTagBundle();

    long getTimestamp();

    int getJpegQuality();
}
