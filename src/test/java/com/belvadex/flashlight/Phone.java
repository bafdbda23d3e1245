/*
 * Prepares the Robolectric device and then opens activities the way a home screen does. setUp must
 * run before launch, since screens read the flash feature, the accelerometer and the battery level
 * while they start. The battery intent is sent sticky, so a receiver registered later still gets
 * the level at once.
 */
package com.belvadex.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** The part of a phone that Robolectric starts without: a camera flash, an accelerometer, media info, a battery. */
public final class Phone {
    private Phone() {
    }

    public static void setUp(int batteryLevel) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // 50 is the duration in milliseconds and 0 the preparation delay; without a provider,
        // ShadowMediaPlayer rejects a data source it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", batteryLevel));
    }

    /** Opens a screen from its launcher entry, as the phone's launcher does. */
    public static <T extends Activity> T launch(Class<T> screen) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), screen.getName());
        // A class with no MAIN/LAUNCHER filter in the manifest fails here, with its name, instead
        // of opening anyway.
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0) == null) {
            throw new AssertionError(screen.getName() + " has no launcher entry");
        }
        // setup runs create, start, postCreate, resume and visible, so the returned activity
        // already shows its views.
        return Robolectric.buildActivity(screen, launcher).setup().get();
    }
}
