package com.belvadex.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The jobs that both launcher screens share, run on each. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FirstActivityTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {com.belvadex.flashlight.Activities.FirstActivity.class},
                {com.renrera.flash.led.light.Activities.FirstActivity.class}});
    }

    private final Class<? extends Activity> screen;

    public FirstActivityTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    @Test
    public void startOpensTheScreenFromItsLauncherEntryWithTheBatteryLevel() {
        Phone.setUp(42);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), screen.getName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0));

        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        for (int id : new int[] {R.id.btnSwitch, R.id.btnvolume, R.id.btnsetting, R.id.btnmore, R.id.seekbar}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals("0", ((TextView) activity.findViewById(R.id.showednumber)).getText().toString());
        assertEquals("Battery : 42%", ((TextView) activity.findViewById(R.id.batteryTxt)).getText().toString());
    }
}
