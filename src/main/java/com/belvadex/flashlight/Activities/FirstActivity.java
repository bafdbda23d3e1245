/*
 * Runs a flashlight screen that turns the camera flash on and off by starting and stopping
 * FlashLightService. Four paths drive it: the switch button, a vertical shake seen by the
 * accelerometer, the seek bar, and a camera permission granted after a request. Each path checks
 * CAMERA first. It then flips the shared isFlashOn flag, swaps the button image and, when an
 * auto-off time is saved, starts a CountDownTimer that switches the flash off again. The auto-off
 * time and the sound setting are kept in the MyPref preferences, with the time mirrored in
 * Constants.Time. Alongside this it shows banner and interstitial ads and the battery level from
 * the battery broadcast.
 */
package com.belvadex.flashlight.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belvadex.flashlight.Constant.Constants;
import com.belvadex.flashlight.R;
import com.belvadex.flashlight.Services.FlashLightService;

/**
 * Acts as its own accelerometer listener, registered in onCreate and onResume and removed in
 * onPause, so shake events reach onSensorChanged.
 */
public class FirstActivity extends Activity implements SensorEventListener {
    public Animation blinkAnim;//setting animation object
    public ImageView imageBlink;
    ImageView btnmore, btnSwitch, volume, setting;
    MediaPlayer mp;
    RecyclerView recyclerView;
    PowerManager pm;
    Intent flashlightservice;
    SeekBar seekBar;
    boolean blink;
    HorizontalScrollView horizontalScrollView;

    boolean checked;
    /**
     * Id of the radio button picked in the time dialog. It is static, so every instance of this
     * activity shares it, and settime resets it each time the dialog opens.
     */
    static int selectedId;
    private TextView batteryTxt, showednumber;
    /**
     * isFlashOn tracks whether FlashLightService has been started. Every toggle path reads it to
     * choose on or off and flips it next to the matching startService or stopService call.
     */
    private boolean hasFlash, isFlashOn;
    public int pos;
    private Sensor mAccelerometer;
    private SensorManager mSensorManager;

    /**
     * Accelerometer reading from the previous event. Until the first event fills these,
     * mInitialized stays false and no deltas are worked out.
     */
    private float mLastX, mLastY, mLastZ;
    private boolean mInitialized;
    /**
     * Changes below this on the X or Y axis, in m/s², count as zero, so small hand movements are
     * not read as a shake.
     */
    private final float NOISE = 8.0f;
    /**
     * A vertical shake sooner than this after the last one, in ns of sensor time, is that shake's
     * swing back and toggles nothing.
     */
    private final long SHAKE_GAP = 1000000000L;
    /**
     * Sensor time in ns before which a vertical shake is ignored. It starts at zero, so the first
     * shake is never held back.
     */
    private long mQuietUntil;
    /** The auto-off timer of the flash now on, cancelled when the flash is switched off. */
    CountDownTimer countDownTimer;


    /**
     * Whether toggles play a click sound. It is loaded from the volume preference in onCreate and
     * written back by toggleVolumeButton.
     */
    Boolean isSoundOn = false;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    RadioGroup radioGroup;
    RadioButton radioButton;
    InterstitialAd interstitialAd;
    AdView bannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        mInitialized = false;
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Accelerometer events arrive at the normal rate in onSensorChanged.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        blinkAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.animation);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView = findViewById(R.id.adView);
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is made visible only once an ad has actually loaded.
                bannerAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // The interstitial is loaded once here. Each later place that wants to show it calls
        // requestNewInterstitial instead when none is ready.
        interstitialAd.loadAd(adRequest);

        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Constants.Time holds the saved auto-off time that every toggle path reads.
        Constants.Time = sharedPreferences.getString("time", "Ne");
        volume = findViewById(R.id.btnvolume);
        // Sound counts as on only when the stored value is exactly on; a missing key reads as null
        // and leaves it off.
        if (sharedPreferences.getString("volume", "null").equals("on")) {
            isSoundOn = true;
            volume.setImageResource(R.mipmap.btnvolumeon);
        } else {
            volume.setImageResource(R.mipmap.btnvolumeoff);
        }
        setting = findViewById(R.id.btnsetting);
        showednumber = findViewById(R.id.showednumber);

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                settime();
                // settime builds and shows the dialog first, and a ready interstitial is then
                // shown over it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    requestNewInterstitial();
                }
            }
        });



        volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    requestNewInterstitial();
                }
                toggleVolumeButton();
            }
        });


        seekBar = findViewById(R.id.seekbar);
        // Progress runs from 0 to 10 and is copied into Constants.count on each change.
        seekBar.setMax(10);

        //seekbar changelistener
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for every progress change, from the user or from code, and each change
                // also leaves the flash on.
                showednumber.setText(progress + "");
                Constants.count = progress;

                //checking the permission.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager
                        .PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FirstActivity.this, new String[]{Manifest.permission.CAMERA}, Constants.CAMERAPERMISSION);
                } else {
                    // While the flash is already on, the service is stopped and started again so
                    // it runs after Constants.count has changed. The image goes to off, then back
                    // to on, and isFlashOn ends true.
                    if (isFlashOn) {
                        toggleButtonImage();
                        isFlashOn = false;
                        stopService(flashlightservice);
                        btnSwitch.setImageResource(R.mipmap.btnon);
                        isFlashOn = true;

                        startService(flashlightservice);    //calling flashlightservice class
                    } else {
                        // "Ne" is the value that means no auto-off timer, and also the default
                        // before any timer has been saved.
                        if (!Constants.Time.equals("Ne")) {
                            startCountDown(Constants.Time);
                        }
                        btnSwitch.setImageResource(R.mipmap.btnon);
                        isFlashOn = true;

                        startService(flashlightservice);    //calling flashlightservice class
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

//initialize powermanager
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

//initialize button
        btnSwitch = findViewById(R.id.btnSwitch);
        batteryTxt = findViewById(R.id.batteryTxt);
        btnmore = findViewById(R.id.btnmore);

        btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list positions 0 to 2 match the cases of the switch below.
                final CharSequence[] items = {"Rate Us", "More Apps", "Privacy Policy"};
                AlertDialog.Builder builder = new AlertDialog.Builder(FirstActivity.this);
                builder.setTitle("More options");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.belvadex.flashlight")));
                                break;
                            case 1:
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/search?q=example%20studio&hl=en")));
                                break;
                            case 2:
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://privacy.example/privacy-policy.html")));
                                break;
                        }
                    }
                });
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    requestNewInterstitial();
                }
                builder.show();
            }
        });


//registers the battery broadcast for receiving info
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

//declaring flash light service class
        flashlightservice = new Intent(this, FlashLightService.class);

//checking whether our device support flash light or not
        hasFlash = getApplicationContext().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

//using dailog alert
        if (!hasFlash) {
            AlertDialog alert = new AlertDialog.Builder(FirstActivity.this).create();
            alert.setTitle("Error");
            alert.setMessage("Sorry, your device doesn't support flash light!");
            alert.setButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            alert.show();
        } else {
            btnSwitch.setImageResource(R.mipmap.btnoff);
//setonclick listener for button
            btnSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sound plays before the permission check, so it also plays when the
                    // toggle has to wait for permission.
                    if (isSoundOn) {
                        playSound();
                    }

                    //checking the permission.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager
                            .PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(FirstActivity.this, new String[]{Manifest.permission.CAMERA}, Constants.CAMERAPERMISSION);
                    } else {
                        // Turning off shows or loads an ad and swaps the image while isFlashOn is
                        // still true. It then stops the service and cancels any pending auto-off
                        // timer.
                        if (isFlashOn) {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            } else {
                                requestNewInterstitial();
                            }
                            toggleButtonImage();
                            isFlashOn = false;
                            stopService(flashlightservice);
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        } else {
                            if (!Constants.Time.equals("Ne")) {
                                startCountDown(Constants.Time);
                            }
                            btnSwitch.setImageResource(R.mipmap.btnon);
                            isFlashOn = true;

                            startService(flashlightservice);    //calling flashlightservice class
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The three values are acceleration along X, Y and Z in m/s².
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The first event only stores a baseline.
        if (!mInitialized) {
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            mInitialized = true;
        } else {
            float deltaX = Math.abs(mLastX - x);
            float deltaY = Math.abs(mLastY - y);
            float deltaZ = Math.abs(mLastZ - z);
            if (deltaX < NOISE) {
                deltaX = 0.0f;
            }
            if (deltaY < NOISE) {
                deltaY = 0.0f;
            }
            // The baseline moves on every event, so each delta compares neighbouring readings
            // rather than the first one.
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            // A change counts as vertical only when the Y delta is strictly larger than the X
            // delta, so when both are zeroed neither branch runs. Example: Y goes from 1.0 to 10.5
            // and X from 0.0 to 2.0 at time t. deltaY is 9.5 and is kept, deltaX is zeroed, the
            // flash toggles, and further shakes before t plus 1 s are ignored.
            if (deltaX > deltaY) {
                // horizontal
            } else if (deltaY > deltaX && event.timestamp >= mQuietUntil) {
                mQuietUntil = event.timestamp + SHAKE_GAP;
                if (isSoundOn) {
                    playSound();
                }
                //checking the permission.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager
                        .PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.CAMERAPERMISSION);
                } else {
                    // Same toggle as the switch button, without the interstitial.
                    if (isFlashOn) {
                        toggleButtonImage();
                        isFlashOn = false;
                        stopService(flashlightservice);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    } else {
                        if (!Constants.Time.equals("Ne")) {
                            startCountDown(Constants.Time);
                        }
                        btnSwitch.setImageResource(R.mipmap.btnon);
                        isFlashOn = true;

                        startService(flashlightservice);    //calling flashlightservice class
                    }
                }
// vertical
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // not used
    }

    //    start_countdown function
    public void startCountDown(final String time) {
        // Builds and starts a new timer and stores it in countDownTimer, replacing the reference
        // to any earlier one. Example: "10" gives a duration of 10000 ms and an interval of 20000
        // ms.
        int millis = 0;
        switch (time) {
            case "5":
                millis = 5000;
                break;
            case "10":
                millis = 10000;
                break;
            case "15":
                millis = 15000;
                break;
            case "20":
                millis = 20000;
                break;

        }

        // millis stays 0 for any time other than "5", "10", "15" or "20", so the timer finishes at
        // once and turns the flash straight back off. The interval is twice the duration, so
        // onTick never fires before onFinish.
        countDownTimer = new CountDownTimer(millis, 2 * millis) {
            public void onTick(long millisUntilFinished) {
                // not used
            }

            // This clears isFlashOn and stops the service no matter how the flash was turned on.
            // Switching the flash off cancels the timer, so it never ends a later session.
            public void onFinish() {
                Log.d("test", "Timer last tick");
                // toggleButtonImage runs before isFlashOn is cleared, so with the flash on it
                // shows the off image.
                toggleButtonImage();
                isFlashOn = false;
                stopService(flashlightservice);
                cancel();
            }
        };

        countDownTimer.start();
    }

    //get the runtime permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // CAMERAPERMISSION is the code of every CAMERA request in this activity. A grant then
        // carries out the toggle the user asked for, so no second tap is needed. A denial leaves
        // the state as it was.
        if (requestCode == Constants.CAMERAPERMISSION) {
            // grantResults can be empty when the request is interrupted, so the length is checked
            // before the first result is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isFlashOn) {
                    toggleButtonImage();
                    isFlashOn = false;
                    stopService(flashlightservice);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                } else {
                    if (!Constants.Time.equals("Ne")) {
                        startCountDown(Constants.Time);
                    }
                    btnSwitch.setImageResource(R.mipmap.btnon);
                    isFlashOn = true;

                    startService(flashlightservice);    //calling flashlightservice class
                }
            }
        }
    }

    //for sound
    private void playSound() {

        // A new MediaPlayer is created on each call, and its completion listener releases it once
        // the sound has played.
        if (isFlashOn) {
            mp = MediaPlayer.create(FirstActivity.this, R.raw.light_switch_off);

        } else {
            mp = MediaPlayer.create(FirstActivity.this, R.raw.light_switch_off);

        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }

        });
        mp.start();
    }

    //there are different image of on and off part of button and image is changing according to function
    private void toggleButtonImage() {
        // Reads isFlashOn before the caller flips it: on shows the off image and off shows the on
        // image. Callers must therefore call it before changing the flag.
        if (isFlashOn) {
            btnSwitch.setImageResource(R.mipmap.btnoff);
        } else {
            btnSwitch.setImageResource(R.mipmap.btnon);

        }

    }


    //there are different image of on and off part of button volume and image is changing according to function
    private void toggleVolumeButton() {
        // While an interstitial is ready, the ad is shown and the toggle is put off. The
        // onAdClosed listener set below then does the flip once, and only for this ad.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (isSoundOn) {
            volume.setImageResource(R.mipmap.btnvolumeoff);
            editor.putString("volume", "off");
            editor.commit();
            isSoundOn = false;
            return;
        } else {
            volume.setImageResource(R.mipmap.btnvolumeon);
            editor.putString("volume", "on");
            editor.commit();
            isSoundOn = true;
            return;
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                if (isSoundOn) {
                    volume.setImageResource(R.mipmap.btnvolumeoff);
                    editor.putString("volume", "off");
                    editor.commit();
                    isSoundOn = false;
                } else {
                    volume.setImageResource(R.mipmap.btnvolumeon);
                    editor.putString("volume", "on");
                    editor.commit();
                    isSoundOn = true;
                }
                // The listener is replaced with an empty one, so later closes of the interstitial
                // do not flip the sound again.
                interstitialAd.setAdListener(new AdListener() {
                });

                super.onAdClosed();
            }
        });

    }

    //settime function
    private void settime() {
        // Inflates a fresh settings layout on each call and pre-checks the radio button matching
        // the saved time, so the dialog opens on the current choice.
        final View settingLayout = View.inflate(FirstActivity.this, R.layout.setting, null);
        radioGroup = settingLayout.findViewById(R.id.radiogroup);
        // With nothing pre-checked this is -1, the RadioGroup value for no selection.
        selectedId = radioGroup.getCheckedRadioButtonId();

        if (!sharedPreferences.getString("time", "Ne").equals("Ne")) {
            switch (Integer.valueOf(sharedPreferences.getString("time", "Ne"))) {
                case 5:
                    radioButton = radioGroup.findViewById(R.id.btn5sec);
                    radioButton.setChecked(true);
                    selectedId = radioButton.getId();
                    break;
                case 10:
                    radioButton = radioGroup.findViewById(R.id.btn10sec);
                    radioButton.setChecked(true);
                    selectedId = radioButton.getId();
                    break;
                case 15:
                    radioButton = radioGroup.findViewById(R.id.btn15sec);
                    radioButton.setChecked(true);
                    selectedId = radioButton.getId();
                    break;
                case 20:
                    radioButton = radioGroup.findViewById(R.id.btn20sec);
                    radioButton.setChecked(true);
                    selectedId = radioButton.getId();

                    break;

            }
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                selectedId = radioGroup.getCheckedRadioButtonId();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(FirstActivity.this);

        builder.setTitle("Setting").setMessage("Please Select Time")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // selectedId holds the last checked button, set either from the saved time
                        // or by a user change.
                        radioButton = radioGroup.findViewById(selectedId);
                        String time;
                        // The 5-second choice is set directly. The others take the first two
                        // characters of their label, which startCountDown then matches against
                        // "10", "15" or "20".
                        if (selectedId == R.id.btn5sec) {
                            time = "5";
                        } else {
                            time = radioButton.getText().toString().trim().substring(0, 2);
                        }

                        // The new value is committed and copied to Constants.Time, so the next
                        // flash-on uses it without reading preferences again.
                        editor.remove("time");
                        editor.putString("time", time);
                        editor.commit();
                        Constants.Time = time;


                    }


                });

        builder.setView(settingLayout);
        builder.show();

    }

    private void requestNewInterstitial() {
        // Starts loading a fresh interstitial. Callers use this when isLoaded is false, so a later
        // tap may find an ad ready.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    //register, unregister sensors
    @Override
    protected void onResume() {
        // register this class as a listener for the accelerometer
        super.onResume();
        // Sensor listening is paired with onPause, so shakes are only handled between onResume and
        // onPause.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        // unregister listener
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onBackPressed() {
        // The exit dialog is shown first and a ready interstitial after it. finish runs only when
        // Yes is pressed.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Exit App")
                .setMessage("Are you sure you want to Exit this app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FirstActivity.this.finish();

                    }

                })
                .setNegativeButton("No", null).show();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            requestNewInterstitial();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mBatInfoReceiver);
    }

    //declaring broadcastreceiver class
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            // level is read from the battery broadcast extras, and 0 is shown when the extra is
            // absent.
            int level = intent.getIntExtra("level", 0);

            batteryTxt.setText("Battery : " + level + "%");
        }
    };
}
