/*
 * Adapts an android.media.Image to the ImageFrame interface. Size, format and closing go straight
 * to the wrapped image. Planes and metadata are built once in the constructor, and every later
 * call returns those same objects.
 */
package app.camera.capture;

import android.graphics.Matrix;
import android.media.Image;

import app.camera.impl.TagMap;
import app.media.PlaneWrapper;

public final class AndroidImageProxy implements ImageFrame {
     public final ImageInfoSnapshot imageInfo;
     public final PlaneWrapper[] planes;
    public final Image image;
    public AndroidImageProxy(Image image) {
        this.image = image;
        Image.Plane[] imagePlanes = image.getPlanes();
        // getPlanes() may give null here; that case yields an empty array, so getPlanes() on this
        // object never returns null.
        if (imagePlanes != null) {
            planes = new PlaneWrapper[imagePlanes.length];
            for (int i = 0; i < imagePlanes.length; i++) {
                planes[i] = new PlaneWrapper(imagePlanes[i], 7);
            }
        } else {
            planes = new PlaneWrapper[0];
        }
        TagMap tagBundle = TagMap.DEFAULT;
        // The metadata takes the image's timestamp and the default tag map, with zero for the two
        // other numbers and a new (identity) Matrix.
        imageInfo =
                new ImageInfoSnapshot(tagBundle, image.getTimestamp(),
                        0, new Matrix(), 0);
    }
    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public void close() {
        image.close();
    }

    @Override
    public ImagePlane[] getPlanes() {
        return planes;
    }

    @Override
    public int getFormat() {
        return image.getFormat();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public ImageMetadata getImageInfo() {
        return imageInfo;
    }

    @Override
    public Image getImage() {
        return image;
    }
}
