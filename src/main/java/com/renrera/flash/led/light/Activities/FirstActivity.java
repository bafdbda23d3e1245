/*
 * Runs a one-screen flashlight. The switch button, a vertical shake of the device, the seek bar
 * and a granted camera permission can each light the flash by starting a separate service, and
 * most of them put it out by stopping that service. The boolean isFlashOn is the state every path
 * reads to choose between on and off, and the switch image, blink animation and optional auto-off
 * CountDownTimer follow it. The auto-off length is a string stored in preferences under "time" and
 * mirrored in Constants.Time, with "Ne" meaning no timer; the settings dialog writes it. A
 * "volume" preference controls a click sound, banner and interstitial ads sit around the settings
 * and volume buttons, and a battery broadcast keeps a percentage label current.
 */
package com.renrera.flash.led.light.Activities;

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

import com.belvadex.flashlight.Constant.Constants;
import com.renrera.flash.led.light.R;
import com.belvadex.flashlight.Services.FlashLightService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Registered as its own accelerometer listener, so shake handling runs in onSensorChanged on the
 * same object that owns the flash state.
 */
public class FirstActivity extends Activity implements SensorEventListener {

    ImageView btnSwitch, volume;
    private boolean hasFlash;
    Intent flashlightservice;
    private TextView batteryTxt;
    private boolean isFlashOn;
    private Sensor mAccelerometer;
    private SensorManager mSensorManager;
    /**
     * False until the first sensor reading arrives, which only seeds mLastX, mLastY and mLastZ so
     * that the first delta is not measured against zeros.
     */
    private boolean mInitialized;
    private float mLastX, mLastY, mLastZ;
    /**
     * A per-axis change below this many m/s² counts as no movement: y going from 9.8 to 12.0 (2.2)
     * becomes 0, while going to 16.0 (6.2) stays 6.2.
     */
    private final float NOISE = 5.0f;
    /**
     * A vertical shake sooner than this after the last one, in ns of sensor time, is that shake's
     * swing back and toggles nothing.
     */
    private final long SHAKE_GAP = 1000000000L;
    /**
     * Sensor timestamp before which vertical shakes are ignored; it starts at 0 and each accepted
     * vertical shake moves it SHAKE_GAP ahead.
     */
    private long mQuietUntil;
    /** The auto-off timer of the flash now on, cancelled when the flash is switched off. */
    CountDownTimer countDownTimer;
    private TextView showednumber;
    SeekBar seekBar;
    public ImageView imageBlink;
    public Animation blinkAnim;
    public int pos;
    ImageView setting;
    Boolean isSoundOn = false;
    SharedPreferences sharedPreferences;
    RadioGroup radioGroup;
    RadioButton radioButton;
    /**
     * Static, so it holds the view id of the checked radio button across dialogs, and the dialog's
     * positive button reads it.
     */
    static int selectedId;
    SharedPreferences.Editor editor;
    HorizontalScrollView horizontalScrollView;
    MediaPlayer mp;
    boolean checked, blink;
    //INSTANTIATE Ad var
    AdView bannerAdView;
    InterstitialAd interstitialAd;
    RecyclerView recyclerView;
    ImageView btnmore;
    PowerManager pm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        // Reset on every creation so the first reading after a restart only sets a new baseline.
        mInitialized = false;
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Listening stays on until onPause unregisters the listener, and onResume registers it
        // again.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        imageBlink = findViewById(R.id.btnblink);
        blinkAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.animation);
        //Load Ads Request
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView = findViewById(R.id.adView);
        bannerAdView.loadAd(adRequest);
        // The banner is made visible only once an ad has arrived; its starting visibility comes
        // from the layout.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(adRequest);
        // One private preferences file holds both keys used here, "time" and "volume".
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // "Ne" is the no-timer marker, and every switch-on path skips startCountDown when it sees
        // it.
        Constants.Time = sharedPreferences.getString("time", "Ne");
        volume = findViewById(R.id.btnvolume);
        // Any value other than "on", including the default returned for a missing key, leaves
        // sound off.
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
                // The ad shows only if it has already loaded, and the listener set just after
                // reloads it when closed; the settings dialog opens either way.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                        super.onAdClosed();
                    }
                });
                settime();
            }
        });

        volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVolumeButton();
            }
        });

        seekBar = findViewById(R.id.seekbar);
        // Progress runs from 0 to 10. It is shown and stored in Constants.count, which no other
        // code here reads.
        seekBar.setMax(10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showednumber.setText("" + progress);
                Constants.count = progress;

                // Moving the bar also switches the flash on, so permission is requested here as
                // well, with the same request code handled in onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Trigger request for camera permission
                    ActivityCompat.requestPermissions(FirstActivity.this, new String[]{Manifest.permission.CAMERA},
                            Constants.CAMERAPERMISSION);
                } else {
                    // Permission granted
                    if (isFlashOn) {
                        // When the flash is already on, the service is stopped and started again
                        // with the new Constants.count in place, and the image ends on "on". The
                        // running timer is kept and no new one starts.
                        toggleButtonImage();
                        isFlashOn = false;
                        stopService(flashlightservice);
                        btnSwitch.setImageResource(R.mipmap.btnon);
                        isFlashOn = true;
                        startService(flashlightservice);
                    } else {
                        // Switching on from the seek bar starts the timer, but unlike the switch
                        // and shake paths it does not start the blink animation.
                        if (!Constants.Time.equals("Ne")) {
                            startCountDown(Constants.Time);
                        }
                        btnSwitch.setImageResource(R.mipmap.btnon);
                        isFlashOn = true;
                        startService(flashlightservice);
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

        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        btnSwitch = findViewById(R.id.btnSwitch);
        batteryTxt = findViewById(R.id.batteryTxt);

        btnmore = findViewById(R.id.btnmore);

        btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = {"Rate Us", "More Apps", "Privacy Policy"};
                AlertDialog.Builder builder = new AlertDialog.Builder(FirstActivity.this);
                builder.setTitle("More options");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        // Item indexes follow the order of the items array: 0 opens the store
                        // page, 1 the developer page and 2 the privacy policy, each as an
                        // ACTION_VIEW intent.
                        switch (item)
                        {
                            case 0:
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.renrera.flash.led.light")));
                                break;
                            case 1:
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                                break;
                            case 2:
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://privacy-policy.example/privacyolicy/")));
                                break;
                        }

                    }
                });
                builder.show();
            }
        });

        //Register broadcast receiver
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // One intent is used for both startService and stopService, so both address the same
        // service.
        flashlightservice = new Intent(this, FlashLightService.class);

        //Device support flash
        hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // Without a flash the method returns early, so the switch gets no click listener; the
        // sensor and seek bar listeners set up above remain active.
        if (!hasFlash) {
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle("Error");
            alert.setMessage("Sorry, your device doesn't support flash light!");
            alert.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alert.show();
            return;
        } else {
            btnSwitch.setImageResource(R.mipmap.btnoff);
            btnSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //check settings bool with prefs
                    if (isSoundOn)
                        playSound();

                    // The sound plays before this check, so it also plays when the click only
                    // leads to a permission request.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Trigger request for camera permission
                        ActivityCompat.requestPermissions(FirstActivity.this, new String[]{Manifest.permission.CAMERA},
                                Constants.CAMERAPERMISSION);
                    } else {
                        // Permission granted
                        if (isFlashOn) {
                            // The image is toggled while isFlashOn is still true, which picks the
                            // off image. The timer is cancelled so it cannot later switch off a
                            // flash that is already off.
                            toggleButtonImage();
                            isFlashOn = false;
                            stopService(flashlightservice);
                            if (countDownTimer != null)
                                countDownTimer.cancel();
                            stopAnim();
                        } else {
                            // Order on switch-on: start the optional timer, show the on image, set
                            // the flag, start the service, then start the blink animation.
                            if (!Constants.Time.equals("Ne")) {
                                startCountDown(Constants.Time);
                            }
                            btnSwitch.setImageResource(R.mipmap.btnon);
                            isFlashOn = true;
                            startService(flashlightservice);
                            startAnim();

                        }
                    }
                }
            });
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // Indexes 0, 1 and 2 are acceleration along x, y and z; z is stored but never compared.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (!mInitialized) {
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            mInitialized = true;
        } else {
            float deltaX = Math.abs(mLastX - x);
            float deltaY = Math.abs(mLastY - y);
            if (deltaX < NOISE) deltaX = 0.0f;
            if (deltaY < NOISE) deltaY = 0.0f;
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            // Dispatch after noise filtering: a change of 3 in x (zeroed) and 7 in y gives 0
            // against 7, a vertical shake. If both changes are below NOISE, both are 0 and neither
            // is larger, so the event falls to the last branch and does nothing, as does an exact
            // tie.
            if (deltaX > deltaY) {
                //Horizontal shake
            } else if (deltaY > deltaX && event.timestamp >= mQuietUntil) {
                //Vertical shake
                mQuietUntil = event.timestamp + SHAKE_GAP;
                //check settings bool with prefs
                if (isSoundOn)
                    playSound();

                // The quiet window has already moved on before this check, so even a shake that
                // only requests permission starts a new gap. For example, a shake at 2.0 s of
                // sensor time ignores vertical shakes until 3.0 s.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Trigger request for camera permission
                    ActivityCompat.requestPermissions(FirstActivity.this, new String[]{Manifest.permission.CAMERA},
                            Constants.CAMERAPERMISSION);
                } else {
                    // Permission granted
                    if (isFlashOn) {
                        // Same on and off steps as the switch button, including the cancel of the
                        // timer and the animation changes.
                        toggleButtonImage();
                        isFlashOn = false;
                        stopService(flashlightservice);
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        stopAnim();
                    } else {
                        if (!Constants.Time.equals("Ne")) {
                            startCountDown(Constants.Time);
                        }
                        btnSwitch.setImageResource(R.mipmap.btnon);
                        isFlashOn = true;
                        startService(flashlightservice);
                        startAnim();
                    }
                }

            } else {
                //Horizontal and Vertical shake
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Turns the stored time into a one-shot timer that switches the flash off. Callers pass
     * Constants.Time and only when it is not "Ne".
     */
    public void startCountDown(String time) {

        int millis = 0;

        // Only "5", "10", "15" and "20" are recognised; any other string leaves millis at 0.
        switch (time)
        {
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
            default:
                break;
        }

        // The tick interval is twice the length, longer than the countdown itself, and onTick is
        // empty; "15" gives millis 15000 and an interval of 30000. The new timer replaces the
        // reference held in countDownTimer.
        countDownTimer = new CountDownTimer(millis, millis+ millis) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Log.d("test", "Timer last tick");

                // Turns the flash off when time runs out; switching the flash off earlier cancels
                // the timer. The blink animation is not stopped here.
                toggleButtonImage();
                // Cleared after the image update, because toggleButtonImage chooses the image from
                // the value before the change.
                isFlashOn = false;
                stopService(flashlightservice);

                cancel();
            }
        }.start();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This request code comes from the switch, the seek bar and the shake paths alike, and a
        // grant toggles the flash just as the original action would have.
        if (requestCode == Constants.CAMERAPERMISSION) {
            // An empty result array, which the platform passes when the request is interrupted,
            // changes nothing.
            if (grantResults.length > 0) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // A grant flips the flash the same way, but neither branch starts or stops the
                    // blink animation.
                    if (isFlashOn) {
                        toggleButtonImage();
                        isFlashOn = false;
                        stopService(flashlightservice);
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                    } else {
                        if (!Constants.Time.equals("Ne")) {
                            startCountDown(Constants.Time);
                        }
                        btnSwitch.setImageResource(R.mipmap.btnon);
                        isFlashOn = true;
                        startService(flashlightservice);
                    }
                }

            }
        }
    }

    //Play sound while flash light button pressed
    private void playSound() {
        // A new player is created for each sound. Its completion listener releases it once
        // playback ends, and mp holds only the most recent one.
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

    //Toggle button image
    private void toggleButtonImage() {
        // Must be called before the flag changes: on gives the off image and off gives the on
        // image.
        if (isFlashOn) {
            btnSwitch.setImageResource(R.mipmap.btnoff);
        } else {
            btnSwitch.setImageResource(R.mipmap.btnon);
        }
    }

    //Battery info receiver
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // The level extra is printed directly as the percentage, with 0 if it is absent.
            int level = intent.getIntExtra("level", 0);
            batteryTxt.setText("Battery : " + level + "%");
        }
    };

    //Volume OnOff
    private void toggleVolumeButton() {
        // With an ad loaded, the ad shows and the volume flip waits for onAdClosed; otherwise the
        // flip happens at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            if (isSoundOn) {
                volume.setImageResource(R.mipmap.btnvolumeoff);
                // commit writes synchronously, so the new value is on disk before the flag
                // changes.
                editor.putString("volume", "off");
                editor.commit();
                isSoundOn = false;
            } else {
                volume.setImageResource(R.mipmap.btnvolumeon);
                editor.putString("volume", "on");
                editor.commit();
                isSoundOn = true;
            }
        }

        // Only one ad listener exists at a time, so whichever of this method and the settings
        // button ran last decides what closing the ad does.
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
                requestNewInterstitial();
                super.onAdClosed();
            }
        });
    }

    //Setting
    private void settime() {
        // A fresh layout is inflated each time, so selectedId first takes that layout's default
        // checked button.
        final View mylayout = View.inflate(this, R.layout.setting, null);
        radioGroup = mylayout.findViewById(R.id.radiogroup);
        selectedId = radioGroup.getCheckedRadioButtonId();

        // The stored time is parsed as an integer, and only the four listed values change which
        // button is preselected.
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
                default:
                    break;
            }
        }

        // Keeps selectedId in step with the user's choice until the positive button reads it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                selectedId = group.getCheckedRadioButtonId();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Setting").setMessage("Please Select Time").setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 5-second button maps directly to "5". For any other button, the
                        // first two characters of its trimmed label become the stored time, so
                        // that label must start with a two-digit number such as 10 for
                        // startCountDown to recognise it.
                        radioButton = radioGroup.findViewById(selectedId);

                        String time;
                        if (selectedId == R.id.btn5sec)
                            time = "5";
                        else
                            time = radioButton.getText().toString().trim().substring(0, 2);
                        // The old key is removed and the new value put in the same edit, then
                        // committed together.
                        editor.remove("time");
                        editor.putString("time", time);
                        editor.commit();
                        // Updated here so the next switch-on uses the new length without rereading
                        // preferences.
                        Constants.Time = time;
                    }
                });
        builder.setView(mylayout);
        builder.show();
    }

    /**
     * Loads a fresh ad after each close so that isLoaded can be true again at the next button
     * press.
     */
    private void requestNewInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the indicator and runs the blink animation loaded in onCreate; stopAnim below undoes
     * both.
     */
    public void startAnim() {
        imageBlink.setVisibility(View.VISIBLE);
        imageBlink.startAnimation(blinkAnim);
    }


    public void stopAnim() {
        imageBlink.setVisibility(View.INVISIBLE);
        imageBlink.clearAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so shakes are handled only while the activity is
        // in the foreground.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the single registration made in onCreate.
        unregisterReceiver(mBatInfoReceiver);
    }


}
