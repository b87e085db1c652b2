/*
 * Filters captured camera frames and keeps the accepted ones in a bounded ring buffer. offer drops
 * and closes any frame whose focus, exposure or white balance has not settled. Otherwise it
 * inserts the frame at the head under the buffer's lock, evicting one entry when the buffer is
 * full.
 */
package app.camera;

import app.camera.capture.CapturedImage;
import app.camera.capture.ImageMetadata;

import app.ui.PipelineAdapter;

import buffer.RingBuffer;

import interop.CameraImageMetadata;

import java.util.ArrayDeque;

import metadata.CaptureResultView;
import metadata.ExposureState;
import metadata.FocusState;
import metadata.WhiteBalanceState;

public final class ImageQueue extends RingBuffer {
    public final void offer(CapturedImage image) {
        try {
            ImageMetadata imageMetaData = image.getMetadata();
            // Only CameraImageMetadata carries a capture result; any other metadata leaves result
            // null, which the filter below rejects.
            boolean hasCaptureResult = imageMetaData instanceof CameraImageMetadata;
            Object discarded = null;
            CaptureResultView result;
            if (hasCaptureResult) {
                result = ((CameraImageMetadata) imageMetaData).captureResult;
            } else {
                result = null;
            }
            // Only frames with settled focus, exposure and white balance are queued.
            if (result == null
                    || (result.getFocusState() != FocusState.LOCKED_FOCUSED
                            && result.getFocusState() != FocusState.PASSIVE_FOCUSED
                    || (result.getExposureState() != ExposureState.CONVERGED
                            || result.getWhiteBalanceState() != WhiteBalanceState.CONVERGED))) {
                // Rejected frames are closed here because they are never queued; for example, a
                // frame with exposure CONVERGED but white balance not CONVERGED ends here.
                image.close();
                return;
            }
            synchronized (this.lock) {
                // The check and the insert share the lock, so concurrent offers cannot push the
                // count past capacity.
                if (((ArrayDeque) this.items).size() >= this.capacity) {
                    discarded = this.dequeue();
                }
                ((ArrayDeque) this.items).addFirst(image);
            }
            // The evicted frame is closed after the lock is released, and only when a listener is
            // set.
            if ((PipelineAdapter) this.listener != null && discarded != null) {
                ((CapturedImage) discarded).close();
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is rethrown unchanged.
            throw rethrow(thrown);
        }
    }

    public ImageQueue(int capacity, PipelineAdapter listener) {
        super(capacity, listener);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
