package com.belvadex.flashlight.Services;

import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.belvadex.flashlight.Constant.Constants;

/**
 * Runs the camera torch either steadily or by reopening it on a timer, and turns it off when
 * destroyed.
 */
public class FlashLightService extends Service {
    Camera camera;
    Camera.Parameters params;
    boolean isFlashOn;
    int count;
    int TimeForBlink;
    final Handler handler = new Handler();
    Runnable runnable;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The value is copied once per start command, so later changes to Constants.count apply
        // only on the next start.
        count=Constants.count;
        // A blink task left by an earlier start command is removed, so only the new one runs and
        // onDestroy can stop it.
        handler.removeCallbacks(runnable);
        getCamera();

        /**
         * Check Frequency Value and Set Time for Blink according to that.
         */
        if(count>0)
        {
            // Maps count to a delay in milliseconds. For example, 3 gives 600 ms between cycles,
            // and any value above 9 falls to the default of 1000 ms.
            switch (count) {
                case 1:
                    TimeForBlink=800;
                    break;
                case 2:
                    TimeForBlink=700;
                    break;
                case 3:
                    TimeForBlink=600;
                    break;
                case 4:
                    TimeForBlink=500;
                    break;
                case 5:
                    TimeForBlink=400;
                    break;
                case 6:
                    TimeForBlink=100;
                    break;
                case 7:
                    TimeForBlink=150;
                    break;
                case 8:
                    TimeForBlink=50;
                    break;
                case 9:
                    TimeForBlink=10;
                    break;
                default:
                    TimeForBlink=1000;
                    break;
            }

            //Set Timer for Flashlight Blink.
            turnOnFlashwithblink();
            // Set by hand because turnOnFlashwithblink does not set it, and turnOffFlash in
            // onDestroy does nothing unless it is true.
            isFlashOn=true;

            runnable = new Runnable() {
                @Override
                public void run() {
                    // Without a camera there is nothing to blink, so the task stops.
                    if (camera == null) {
                        return;
                    }
                    // Each tick turns the torch off and releases the camera, then reopens it and
                    // turns the torch on again. Nulling the field first is what lets getCamera
                    // open a new instance.
                    params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                    camera.stopPreview();
                    camera.release();
                    camera =null;

                    getCamera();
                    turnOnFlashwithblink();
                    isFlashOn=true;
                    // The task reschedules itself, so it runs until onDestroy removes it.
                    handler.postDelayed(this, TimeForBlink);
                }
            };
            // Start the initial runnable task by posting through the handler
            handler.postDelayed(runnable, TimeForBlink);
        }
        else {
            //Normal Flash
            turnOnFlash();
        }


        // The service is not recreated after being killed, so the torch does not come back on by
        // itself.
        return Service.START_NOT_STICKY;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("service","Stop");
        // Callbacks are removed before the torch is turned off, so a pending tick cannot reopen
        // the camera afterwards.
        handler.removeCallbacks(runnable);
        //Turn OFF Flashlight
        turnOffFlash();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // get the camera
    void getCamera() {
        // If opening fails, camera stays null and only a log line records it; the torch methods
        // and the blink task then do nothing.
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {
                Log.e("Camera Err. Fail to opn", e.getMessage());
            }
        }
    }


    /**
     * Turning On flash
     */
    private void turnOnFlash() {
        if (!isFlashOn) {
            if (camera == null || params == null) {
                return;
            }
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();
            isFlashOn = true;
        }

    }
    /**
     * Turning Off flash
     */
    private void turnOffFlash() {
        if (isFlashOn) {
            if (camera == null || params == null) {
                return;
            }
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
            isFlashOn = false;
            camera.release();
            camera =null;
        }
    }
    private void turnOnFlashwithblink() {
            if (camera == null) {
                return;
            }
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();

    }
}
