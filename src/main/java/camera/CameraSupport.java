package camera;

import android.hardware.Camera;

public final class CameraSupport {

    private CameraSupport() {
    }

    /**
     * @return true if the device has at least one camera
     */
    @SuppressWarnings("deprecation")
    public static boolean isAvailable() {
        return Camera.getNumberOfCameras() > 0;
    }
}
