/*
 * Drives FlashLightService directly through ServiceController and reads its camera field to check
 * how Constants.count chooses between a steady torch and a torch reopened on a timer. The main
 * looper's clock is moved with idleFor to reach each reopen. Destroy is expected to release the
 * camera and leave the field null. A shadow whose Camera.open throws checks that the service copes
 * without a camera.
 */
package com.belvadex.flashlight.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import com.belvadex.flashlight.Constant.Constants;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class FlashLightServiceTest {
    @Before
    public void resetCount() {
        // Static and shared with the service, so it is reset before each test; the blinking tests
        // set it to 3 afterwards.
        Constants.count = 0;
    }

    @Test
    public void countZeroKeepsOneSteadyTorch() {
        FlashLightService service = Robolectric.buildService(FlashLightService.class).create().startCommand(0, 1).get();
        Camera camera = service.camera;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With count 0, the same camera object remains after two seconds, so no reopen has
        // happened.
        assertSame(camera, service.camera);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
    }

    @Test
    public void aPositiveCountReopensTheTorchOnItsIntervalUntilStopped() {
        Constants.count = 3;
        ServiceController<FlashLightService> controller =
                Robolectric.buildService(FlashLightService.class).create().startCommand(0, 1);
        Camera first = controller.get().camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, first.getParameters().getFlashMode());
        // With count 3, the first reopen comes at 600 ms: the first camera is still there at 599
        // ms and a new one appears at 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
        assertSame(first, controller.get().camera);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Camera second = controller.get().camera;
        // The old camera must be released, and its replacement must be in torch mode and
        // previewing.
        assertTrue(shadowOf(first).isReleased());
        assertNotSame(first, second);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, second.getParameters().getFlashMode());
        assertTrue(shadowOf(second).isPreviewing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A start command 300 ms into the interval: the reopen that was due 300 ms later must not
        // happen within the next 599 ms.
        controller.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
        assertSame(second, controller.get().camera);
        // Destroy releases the current camera, and two more seconds of clock time must not open a
        // new one.
        controller.destroy();
        assertTrue(shadowOf(second).isReleased());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(controller.get().camera);
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraInUseElsewhereLeavesTheBlinkingServiceDarkWithoutACrash() {
        Constants.count = 3;
        ServiceController<FlashLightService> controller =
                Robolectric.buildService(FlashLightService.class).create().startCommand(0, 1);
        // With count 3 and every open throwing, two seconds of timer ticks and the destroy must
        // pass without an exception, and the camera must stay null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.destroy();
        assertNull(controller.get().camera);
    }

    /** The phone's camera while another app holds it. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }
}
