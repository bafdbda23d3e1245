/*
 * Runs one set of checks through the parameterized runner against two launcher activities from
 * different packages, each paired with its own shake threshold. Every test resets the static
 * Constants fields and sets up Phone with battery level 42. It then launches the screen from its
 * launcher entry and drives it with clicks, accelerometer events, dialog buttons and permission
 * results. Outcomes are read back from Robolectric shadows: queued service starts and stops, the
 * resource ids that images were made from, the MyPref preferences and the main looper's clock. The
 * private helpers at the end wrap these lookups.
 */
package com.belvadex.flashlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import com.belvadex.flashlight.Constant.Constants;
import com.belvadex.flashlight.Services.FlashLightService;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The jobs that both launcher screens share, run on each. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FirstActivityTest {
    /**
     * Each row is a screen class and its noise level; the name pattern puts the class into the
     * test report.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {com.belvadex.flashlight.Activities.FirstActivity.class, 8f},
                {com.renrera.flash.led.light.Activities.FirstActivity.class, 5f}});
    }

    private final Class<? extends Activity> screen;
    /**
     * The y acceleration below which a shake must not toggle the torch: the shake test sends noise
     * minus 0.5 as too small and twice noise as sharp enough, for example 7.5 and 16 when noise is
     * 8.
     */
    private final float noise;

    public FirstActivityTest(Class<? extends Activity> screen, float noise) {
        this.screen = screen;
        this.noise = noise;
    }

    @Before
    public void setUp() {
        // These static fields are shared by the screens and the service, so every test begins with
        // count 0 and Time "Ne", the value the timer test expects to show "never" as checked.
        Constants.count = 0;
        Constants.Time = "Ne";
        // Must run before any launch; 42 is the level the battery label is expected to read as
        // "Battery : 42%".
        Phone.setUp(42);
    }

    @Test
    public void startOpensTheScreenFromItsLauncherEntryWithTheBatteryLevel() {
        Activity activity = Phone.launch(screen);
        // Runs work posted to the main looper before any view is checked.
        idle();

        for (int id : new int[] {R.id.btnSwitch, R.id.btnvolume, R.id.btnsetting, R.id.btnmore, R.id.seekbar}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals("0", text(activity, R.id.showednumber));
        assertEquals("Battery : 42%", text(activity, R.id.batteryTxt));

        // Recreating destroys the activity and builds a new one; a count of exactly 1 afterwards
        // means the old instance's battery receiver is not left registered beside the new one.
        activity.recreate();
        idle();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
    }

    @Test
    public void switchTurnsTheTorchOnAndOffAndStaysOnOnAFirstRun() throws Exception {
        // With the permission already held, a click toggles at once instead of asking.
        grantCamera();
        Activity activity = Phone.launch(screen);
        activity.findViewById(R.id.btnSwitch).performClick();
        idle();

        // Each getNext call takes the entry off the shadow's queue, so later asserts see only
        // starts and stops made after this point.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(FlashLightService.class.getName(), started.getComponent().getClassName());
        // No stop on a first run: the click only starts the service.
        assertNull(shadowOf(activity).getNextStoppedService());
        assertEquals(R.mipmap.btnon, image(activity, R.id.btnSwitch));
        // Robolectric does not run a service that was started by startService, so the test builds
        // the service from the captured intent and passes flags 0 and start id 1.
        ServiceController<FlashLightService> service =
                Robolectric.buildService(FlashLightService.class, started).create().startCommand(0, 1);
        // This test lives in another package than FlashLightService, so the camera field is read
        // by reflection.
        Field field = FlashLightService.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(service.get());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());

        activity.findViewById(R.id.btnSwitch).performClick();
        // The second click must queue a stop and switch the image back. Destroying the service by
        // hand must then stop the preview and release the camera.
        assertNotNull(shadowOf(activity).getNextStoppedService());
        assertEquals(R.mipmap.btnoff, image(activity, R.id.btnSwitch));
        service.destroy();
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void withoutTheCameraPermissionATapAsksForItAndOnlyAGrantToggles() {
        Activity activity = Phone.launch(screen);
        activity.findViewById(R.id.btnSwitch).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The screen asks with request code 1 for CAMERA alone; the same values are fed back below
        // as the user's answer.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        // A denial must neither start the service nor change the switch image.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals(R.mipmap.btnoff, image(activity, R.id.btnSwitch));

        // A grant for the same request carries out the toggle that the earlier tap asked for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotNull(shadowOf(activity).getNextStartedService());
        assertEquals(R.mipmap.btnon, image(activity, R.id.btnSwitch));
    }

    @Test
    public void aSharpVerticalShakeTogglesButASmallOrSidewaysOneDoesNot() {
        grantCamera();
        Activity activity = Phone.launch(screen);
        // Three events that must not toggle: a still phone, y just under the noise level, and x at
        // 12 with y still under it, so x alone never counts.
        shake(0, 0);
        shake(0, noise - 0.5f);
        shake(12, noise - 0.5f);
        assertNull(shadowOf(activity).getNextStartedService());

        // Twice the noise on y, for example 16 when noise is 8, is the first event that turns the
        // torch on.
        shake(12, 2 * noise);
        assertNotNull(shadowOf(activity).getNextStartedService());
        assertEquals(R.mipmap.btnon, image(activity, R.id.btnSwitch));
        // Falling back to y 0 is as large a change as the rise, yet it must not toggle at once;
        // only after a second of looper time does the next sharp shake stop the torch.
        shake(12, 0);
        assertNull(shadowOf(activity).getNextStoppedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shake(12, 2 * noise);
        assertNotNull(shadowOf(activity).getNextStoppedService());
        assertEquals(R.mipmap.btnoff, image(activity, R.id.btnSwitch));
    }

    @Test
    public void seekBarShowsItsNumberAndStartsOrRestartsTheTorchWithIt() {
        grantCamera();
        Activity activity = Phone.launch(screen);
        SeekBar bar = activity.findViewById(R.id.seekbar);

        // setProgress fires the screen's change listener, so the label, Constants.count and a
        // service start all follow from this one call.
        bar.setProgress(3);
        assertEquals("3", text(activity, R.id.showednumber));
        assertEquals(3, Constants.count);
        assertNotNull(shadowOf(activity).getNextStartedService());
        // From the off state, a new value only starts the torch.
        assertNull(shadowOf(activity).getNextStoppedService());

        bar.setProgress(10);
        assertEquals("10", text(activity, R.id.showednumber));
        assertEquals(10, Constants.count);
        // With the torch already on, a new value stops the service and starts it again, and the
        // switch stays on.
        assertNotNull(shadowOf(activity).getNextStoppedService());
        assertNotNull(shadowOf(activity).getNextStartedService());
        assertEquals(R.mipmap.btnon, image(activity, R.id.btnSwitch));
    }

    @Test
    public void autoOffTimerIsSavedShownAgainAndTurnsTheTorchOffOnlyWhenSet() {
        grantCamera();
        Activity activity = Phone.launch(screen);
        // The dialog must first show "never" checked, as setUp left Time at "Ne"; picking five
        // seconds saves "5" under the key time.
        chooseTime(activity, R.id.btnnever, R.id.btn5sec);
        assertEquals("5", preferences().getString("time", null));

        activity.findViewById(R.id.btnSwitch).performClick();
        // The auto-off must fire at exactly 5000 ms: nothing at 4900 ms, and a stop after 100 ms
        // more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(activity).getNextStoppedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(shadowOf(activity).getNextStoppedService());
        assertEquals(R.mipmap.btnoff, image(activity, R.id.btnSwitch));

        // Off by hand at 2 s and on again 1 s later: a timer left over from the first click would
        // fire 2 s after the new click and fail the check at 4900 ms, so the countdown must start
        // again from the last click.
        activity.findViewById(R.id.btnSwitch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.btnSwitch).performClick();
        assertNotNull(shadowOf(activity).getNextStoppedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.btnSwitch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(activity).getNextStoppedService());
        assertEquals(R.mipmap.btnon, image(activity, R.id.btnSwitch));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(shadowOf(activity).getNextStoppedService());

        // Switching back to "never" must show 5 s as checked and save "Ne"; after that, no stop
        // comes even after a minute.
        chooseTime(activity, R.id.btn5sec, R.id.btnnever);
        assertEquals("Ne", preferences().getString("time", null));
        activity.findViewById(R.id.btnSwitch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(shadowOf(activity).getNextStoppedService());
    }

    @Test
    public void soundFlipsIsKeptByANewScreenAndClicksOnEachToggle() {
        grantCamera();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created from here on, so the list counts the
        // click sounds played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity activity = Phone.launch(screen);
        activity.findViewById(R.id.btnSwitch).performClick();
        // With the sound setting off, the click creates no player at all.
        assertTrue(players.isEmpty());

        activity.findViewById(R.id.btnvolume).performClick();
        // The volume setting is kept in MyPref under the key volume, as "on" or "off".
        assertEquals("on", preferences().getString("volume", null));
        assertEquals(R.mipmap.btnvolumeon, image(activity, R.id.btnvolume));
        activity.findViewById(R.id.btnSwitch).performClick();
        // The first click turned the torch on, so this click turns it off and must play
        // light_switch_off on a single started player.
        assertEquals(1, players.size());
        assertEquals(R.raw.light_switch_off, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // A second launch must read the saved "on" value, so the setting outlives a single
        // activity instance.
        Activity next = Phone.launch(screen);
        assertEquals(R.mipmap.btnvolumeon, image(next, R.id.btnvolume));
        next.findViewById(R.id.btnvolume).performClick();
        assertEquals("off", preferences().getString("volume", null));
        assertEquals(R.mipmap.btnvolumeoff, image(next, R.id.btnvolume));
    }

    @Test
    public void eachMoreItemOpensItsOwnWebAddress() {
        Activity activity = Phone.launch(screen);
        activity.findViewById(R.id.btnmore).performClick();
        // The newest dialog is the more menu, and its three item labels are checked in order.
        ShadowAlertDialog more = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("[Rate Us, More Apps, Privacy Policy]", Arrays.toString(more.getItems()));

        Set<String> addresses = new HashSet<>();
        // Each item must start an ACTION_VIEW for an https address; the set of three then proves
        // that no two items share an address.
        for (int item = 0; item < 3; item++) {
            more.clickOnItem(item);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https", opened.getData().getScheme());
            addresses.add(opened.getData().toString());
        }
        assertEquals(3, addresses.size());
        // The expected application id is the screen's package without ".Activities". For example,
        // com.belvadex.flashlight.Activities gives com.belvadex.flashlight, so each screen must
        // link its own app in the store.
        String app = screen.getPackage().getName().replace(".Activities", "");
        assertTrue(addresses.contains("https://play.google.com/store/apps/details?id=" + app));
    }

    @Test
    public void withoutAFlashAnErrorDialogShowsAndOkClosesTheScreen() {
        // Turns off the flash feature that Phone.setUp turned on, so the launched screen finds no
        // flash.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        Activity activity = Phone.launch(screen);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry, your device doesn't support flash light!", shadowOf(error).getMessage().toString());
        // The error dialog alone must not end the screen; pressing OK does so once the looper has
        // run.
        assertFalse(activity.isFinishing());

        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    private static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one accelerometer reading to every registered listener, with z held at 9.8 so only x
     * and y vary between events. The timestamp comes from SystemClock, which idleFor moves
     * forward, so events sent after a wait are that far apart in time.
     */
    private static void shake(float x, float y) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, y, 9.8f})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /** Opens the setting dialog, checks which time it shows checked, then picks another and presses OK. */
    private static void chooseTime(Activity activity, int shownChecked, int choice) {
        activity.findViewById(R.id.btnsetting).performClick();
        AlertDialog setting = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((RadioButton) setting.findViewById(shownChecked)).isChecked());
        setting.findViewById(choice).performClick();
        setting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted work so the dialog's choice is applied before the caller reads preferences.
        idle();
    }

    private static android.content.SharedPreferences preferences() {
        // The MyPref file in private mode, where the time and volume settings are expected.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int image(Activity activity, int id) {
        // Gives the resource id the ImageView's current drawable was created from, which tells
        // btnon from btnoff and btnvolumeon from btnvolumeoff.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
