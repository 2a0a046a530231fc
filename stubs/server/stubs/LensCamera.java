package stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Host part (not the app's code): the camera's lens. Robolectric's own Camera shadow hands a
 * picture callback an empty picture; this one hands it the JPEG last put in front of the lens
 * ({@link #show}), as a device's camera hands the picture of what it sees. Tests that take a
 * picture name it in @Config(shadows = ...).
 */
@Implements(Camera.class)
public class LensCamera extends ShadowCamera {
    private static byte[] scene = new byte[0];

    @RealObject
    private Camera camera;

    /** Puts {@code jpeg} in front of the lens: what the next picture taken is. */
    public static void show(byte[] jpeg) {
        scene = jpeg;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        // Unlike Android's Camera, the raw callback is never called, and callbacks run before
        // takePicture returns.
        if (jpeg != null) {
            jpeg.onPictureTaken(scene, camera);
        }
    }
}
