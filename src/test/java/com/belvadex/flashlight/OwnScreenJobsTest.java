/*
 * Checks the back-press exit dialog on the belvadex screen and the blinking overlay on the renrera
 * screen. The setup resets the same static Constants fields and Phone state as the shared tests.
 * It also grants the camera permission up front, so a switch click turns the torch on without a
 * permission request.
 */
package com.belvadex.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import com.belvadex.flashlight.Constant.Constants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jobs that only one of the two launcher screens has. */
@RunWith(RobolectricTestRunner.class)
public class OwnScreenJobsTest {
    @Before
    public void setUp() {
        Constants.count = 0;
        Constants.Time = "Ne";
        Phone.setUp(42);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void backAsksToExitAndOnlyYesClosesTheBelvadexScreen() {
        Activity activity = Phone.launch(com.belvadex.flashlight.Activities.FirstActivity.class);
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit App", shadowOf(exit).getTitle().toString());
        // The negative button must leave the screen open; the looper is idled so that any finish
        // it posted would already show.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // A second back press shows a new dialog, and its positive button must finish the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRenreraOverlayBlinksWhileTheSwitchHasTheTorchOn() {
        Activity activity = Phone.launch(com.renrera.flash.led.light.Activities.FirstActivity.class);
        View overlay = activity.findViewById(R.id.btnblink);
        // The overlay stays hidden until the torch is on.
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        activity.findViewById(R.id.btnSwitch).performClick();
        // Turning the torch on shows the overlay with an animation attached. Turning it off must
        // hide the overlay and clear the animation, so nothing keeps blinking.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNotNull(overlay.getAnimation());
        activity.findViewById(R.id.btnSwitch).performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertNull(overlay.getAnimation());
    }
}
