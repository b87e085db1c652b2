/*
 * Deferred action that closes an image frame when executed; the constructor keeps only its second
 * frame argument.
 */
package app.camera.capture;

import androidx.camera.core.ImageProcessingUtil;

public final class ImageCloseAction implements DeferredAction {

    public final ImageFrame resource;
    public final int mode;

    public ImageCloseAction(ImageFrame resource, ImageFrame resource2, int mode) {
        this.mode = mode;
        this.resource = resource2;
    }

    @Override
    public final void execute(ActionScope closer) throws Exception {
        var resource = this.resource;

        int setup = ImageProcessingUtil.a;
        // Mode 0 tolerates a null frame; every other mode closes it unconditionally.
        switch (mode){
            case 0:
                if(resource != null) resource.close();
                break;
            default:
                ((ImageFrame) resource).close();
        }

    }
}
