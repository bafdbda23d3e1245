/*
 * Queries the package manager for this app's MAIN/LAUNCHER activities and opens each through
 * Phone.launch on a phone set to battery level 80. For each entry it prints the label and class
 * name, then walks the decor view depth first for text. It then draws the decor view into an ARGB
 * bitmap and writes it as a PNG. Output goes to standard out and to files, and nothing is
 * asserted.
 */
package com.belvadex.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone's launcher does, with Robolectric as the phone: each MAIN/LAUNCHER
 * entry of the manifest opens, prints its visible texts and is saved as target/NAME.png. Not a
 * test: run it with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Phone.setUp(80);
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : packageManager.queryIntentActivities(launcher, 0)) {
            String name = entry.activityInfo.name;
            Activity activity = Phone.launch((Class<? extends Activity>) Class.forName(name));
            // Runs posted work so the texts and the picture show the settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            System.out.println(entry.loadLabel(packageManager) + " (" + name + "):");
            printTexts(screen);
            // Sized from the decor view's layout; a zero width or height would make createBitmap
            // throw. NATIVE graphics mode is what lets draw produce real pixels.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The target directory must already exist. Try-with-resources closes the file even if
            // compress throws, and quality 100 is ignored because PNG is lossless.
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: target/" + name + ".png");
        }
    }

    private static void printTexts(View view) {
        // Only shown TextViews print; any ViewGroup is searched child by child in order, and other
        // views print nothing.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
