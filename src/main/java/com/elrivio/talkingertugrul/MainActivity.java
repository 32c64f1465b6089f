/*
 * Runs the main screen. Five toggle buttons choose between the looping theme track, the dua and
 * horse-talk lists, microphone recording, and playback of the last recording; four more buttons
 * open the store page, the developer page, a share sheet and the policy page. Static state (mode,
 * the selected flags, the buttons, icons, filters and the single mediaPlayer) is shared with the
 * list screen, which reads mode and calls playTrack. Turning a toggle on turns the others off,
 * stops any recording and releases the player before new sound starts. A finished recording's path
 * is saved in default shared preferences, and playTrack reads it back for playback.
 */
package com.elrivio.talkingertugrul;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;

public class MainActivity extends Activity {

    /**
     * Selects the sound source. With theme, dua or speaker, playTrack reads an asset; any other
     * value (the code uses an empty string) makes it play the saved recording. The list screen
     * also reads it to choose what it shows.
     */
    public static String mode = "theme";
    public static ImageView duaButton, musicButton, speakerButton, recordButton, playStopButton, rateButton,
            moreButton, shareButton, policyButton;
    /**
     * Each flag records whether its button is in the on state. The matching setXState method
     * changes the flag and the button's look together, and click handlers read the flag to decide
     * between switching on and switching off.
     */
    public static boolean duaSelected = false, musicSelected = false, speakerSelected = false, recordSelected = false, playStopSelected = false;
    public MediaRecorder recorder;
    /**
     * Path of the recording in progress; it is copied to preferences only when stopRecording
     * succeeds.
     */
    public String recordingPath;
    /**
     * Reused for each asset opened here. The play/stop handler also passes it to playTrack, which
     * ignores it there because mode is then empty.
     */
    public AssetFileDescriptor assetFileDescriptor;
    public Drawable duaOnIcon, musicOnIcon, speakerOnIcon, micOnIcon, stopIcon, whiteCircleIcon;
    /**
     * Static because the static playTrack passes playIcon and circleIcon when it resets the
     * play/stop button.
     */
    public static Drawable duaOffIcon, musicOffIcon, speakerOffIcon, micOffIcon, playIcon, circleIcon;
    /**
     * Static, so the player started by the list screen through playTrack is the same one
     * releasePlayer here frees later, and it keeps playing after that screen closes.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Anchor for snackbars and, in playTrack, the source of a Context for reading preferences.
     */
    public static RelativeLayout relativeLayout;
    /**
     * MULTIPLY by white leaves icon pixels unchanged (on state), while MULTIPLY by the app color
     * tints them (off state).
     */
    public static PorterDuffColorFilter whiteFilter, appColorFilter;
    public Dialog exitDialog;
    public AdManager adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adManager = new AdManager(this);

        // MAX Banner Ad
        MaxAdView adView = findViewById(R.id.adView);
        adView.loadAd();
        adView.setListener(new MaxAdViewListener(adManager));

        relativeLayout = findViewById(R.id.relativeLayout);
        duaButton = findViewById(R.id.dua);
        musicButton = findViewById(R.id.music);
        speakerButton = findViewById(R.id.speaker);
        recordButton = findViewById(R.id.record);
        playStopButton = findViewById(R.id.play_stop);
        rateButton = findViewById(R.id.rate);
        moreButton = findViewById(R.id.more);
        shareButton = findViewById(R.id.share);
        policyButton = findViewById(R.id.policy);
        duaOffIcon = getResources().getDrawable(R.drawable.dua_off);
        duaOnIcon = getResources().getDrawable(R.drawable.dua_on);
        musicOffIcon = getResources().getDrawable(R.drawable.music_off);
        musicOnIcon = getResources().getDrawable(R.drawable.music_on);
        speakerOffIcon = getResources().getDrawable(R.drawable.speaker_off);
        speakerOnIcon = getResources().getDrawable(R.drawable.speaker_on);
        micOffIcon = getResources().getDrawable(R.drawable.mic_off);
        micOnIcon = getResources().getDrawable(R.drawable.mic_on);
        playIcon = getResources().getDrawable(R.drawable.play);
        stopIcon = getResources().getDrawable(R.drawable.stop);
        whiteCircleIcon = getResources().getDrawable(R.drawable.circle_white);
        circleIcon = getResources().getDrawable(R.drawable.circle);
        whiteFilter = new PorterDuffColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
        appColorFilter = new PorterDuffColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.app_color), PorterDuff.Mode.MULTIPLY);
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_exit, null, false);
        // The visible display frame's width becomes the minimum width of the exit dialog's
        // content, so the dialog spans the visible screen.
        dialogView.setMinimumWidth(rectangle.width());
        window.setGravity(Gravity.CENTER);
        builder.setView(dialogView);
        // MAX Native Ad
        FrameLayout nativeAdLayout = dialogView.findViewById(R.id.native_ad_layout);
        // The native ad is requested while the dialog is built, with the loader kept on adManager
        // and the dialog's frame handed to its listener, so an ad can already be in place when
        // back is pressed.
        adManager.nativeAdLoader = new MaxNativeAdLoader("YOUR_NATIVE_AD_UNIT_ID", adManager.context);
        adManager.nativeAdLoader.setNativeAdListener(new NativeAdLoadListener(adManager, nativeAdLayout));
        adManager.nativeAdLoader.loadAd();
        // End MAX Native Ad
        exitDialog = builder.create();
        // Back presses and outside taps do not close the dialog; closing it is left to the yes and
        // no listeners.
        exitDialog.setCancelable(false);
        dialogView.findViewById(R.id.yes).setOnClickListener(new ExitYesClickListener(this));
        dialogView.findViewById(R.id.no).setOnClickListener(new ExitNoClickListener(this));

        // On first launch mode still holds its initial theme value, so playTrack reads the asset.
        // The descriptor can be closed afterwards because MediaPlayer no longer needs it once
        // setDataSource returns.
        try {
            assetFileDescriptor = getAssets().openFd("ertugrul_theme.mp3");
            playTrack(assetFileDescriptor);
            assetFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Marks music as on, so the first tap on the music button stops the theme instead of
        // restarting it.
        musicSelected = true;

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the Play Store page of this app, found by its own package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The shared text is the app's store link, built the same way as for the rate
                // button.
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });

        policyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://exampledeveloper.example/p/example-developer.html")));
            }
        });

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before any playTrack call so the theme asset is loaded, not the recording.
                mode = "theme";
                if (musicSelected) {
                    setMusicState(false, musicOffIcon, circleIcon, appColorFilter);
                    releasePlayer();
                } else {
                    // Switching on clears every other toggle, ends any recording (which saves it)
                    // and frees the current player; the theme then loops again from its start.
                    setPlayStopState(false, playIcon, circleIcon, appColorFilter);
                    setMusicState(true, musicOnIcon, whiteCircleIcon, whiteFilter);
                    setSpeakerState(false, speakerOffIcon, circleIcon, appColorFilter);
                    setRecordState(false, micOffIcon, circleIcon, appColorFilter);
                    setDuaState(false, duaOffIcon, circleIcon, appColorFilter);
                    stopRecording();
                    releasePlayer();
                    try {
                        assetFileDescriptor = getAssets().openFd("ertugrul_theme.mp3");
                        playTrack(assetFileDescriptor);
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        duaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because mode is set to dua just above, a tap while the button is off always
                // leads to openDuaList.
                mode = "dua";
                if (duaSelected) {
                    setDuaState(false, duaOffIcon, circleIcon, appColorFilter);
                    releasePlayer();
                } else {
                    if (mode.equals("dua")) {
                        openDuaList();
                    } else if (mode.equals("speaker")) {
                        openSpeakerList();
                    }
                }
            }
        });

        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with dua, mode was just set to speaker, so a tap while off always reaches
                // openSpeakerList.
                mode = "speaker";
                if (speakerSelected) {
                    setSpeakerState(false, speakerOffIcon, circleIcon, appColorFilter);
                    releasePlayer();
                } else {
                    if (mode.equals("dua")) {
                        openDuaList();
                    } else if (mode.equals("speaker")) {
                        openSpeakerList();
                    }
                }
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording starts only once RECORD_AUDIO is granted. Without it, the system
                // prompt is shown and onRequestPermissionsResult starts recording on a grant, so
                // one tap never both asks for permission and records.
                boolean micPermission = (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
                if (!micPermission) {
                    // Request code 52 must match the check in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 52);
                }
                if (micPermission) {
                    startRecording();
                }
            }
        });

        playStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty mode sends playTrack to the saved recording instead of an asset.
                mode = "";
                if (playStopSelected) {
                    setPlayStopState(false, playIcon, circleIcon, appColorFilter);
                    releasePlayer();
                } else {
                    setPlayStopState(true, stopIcon, whiteCircleIcon, whiteFilter);
                    setSpeakerState(false, speakerOffIcon, circleIcon, appColorFilter);
                    setRecordState(false, micOffIcon, circleIcon, appColorFilter);
                    setMusicState(false, musicOffIcon, circleIcon, appColorFilter);
                    setDuaState(false, duaOffIcon, circleIcon, appColorFilter);
                    // Stopping first saves a recording still in progress, so the newest take is
                    // the one played.
                    stopRecording();
                    releasePlayer();
                    try {
                        // If no path is saved, playTrack shows a message and resets this button
                        // itself, without throwing.
                        playTrack(assetFileDescriptor);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The recording could not be read, so nothing plays and the button turns
                        // back off.
                        setPlayStopState(false, playIcon, circleIcon, appColorFilter);
                    }
                }
            }
        });
    }

    /**
     * Stores the flag and restyles the dua button in one place. To select, callers pass the on
     * icon, the white circle and the white filter; to clear, they pass the off set. The next four
     * methods follow the same pattern for their buttons.
     */
    public void setDuaState(boolean selected, Drawable icon, Drawable background, PorterDuffColorFilter filter) {
        duaSelected = selected;
        duaButton.setImageDrawable(icon);
        duaButton.setBackground(background);
        duaButton.setColorFilter(filter);
    }

    public void setMusicState(boolean selected, Drawable icon, Drawable background, PorterDuffColorFilter filter) {
        musicSelected = selected;
        musicButton.setImageDrawable(icon);
        musicButton.setBackground(background);
        musicButton.setColorFilter(filter);
    }

    public void setSpeakerState(boolean selected, Drawable icon, Drawable background, PorterDuffColorFilter filter) {
        speakerSelected = selected;
        speakerButton.setImageDrawable(icon);
        speakerButton.setBackground(background);
        speakerButton.setColorFilter(filter);
    }

    public void setRecordState(boolean selected, Drawable icon, Drawable background, PorterDuffColorFilter filter) {
        recordSelected = selected;
        recordButton.setImageDrawable(icon);
        recordButton.setBackground(background);
        recordButton.setColorFilter(filter);
    }

    /**
     * Static because the static playTrack resets this button when no recording exists.
     */
    public static void setPlayStopState(boolean selected, Drawable icon, Drawable background, PorterDuffColorFilter filter) {
        playStopSelected = selected;
        playStopButton.setImageDrawable(icon);
        playStopButton.setBackground(background);
        playStopButton.setColorFilter(filter);
    }

    /**
     * Selects dua, clears the other toggles, saves any recording and frees the player, then opens
     * the list. The list reads mode, already set to dua, to show the prayers and their tracks.
     */
    public void openDuaList() {
        setDuaState(true, duaOnIcon, whiteCircleIcon, whiteFilter);
        setMusicState(false, musicOffIcon, circleIcon, appColorFilter);
        setRecordState(false, micOffIcon, circleIcon, appColorFilter);
        setPlayStopState(false, playIcon, circleIcon, appColorFilter);
        setSpeakerState(false, speakerOffIcon, circleIcon, appColorFilter);
        stopRecording();
        releasePlayer();
        startActivity(new Intent(getApplicationContext(), RecyclerViewActivity.class));
    }

    /**
     * Same as openDuaList, but for the speaker toggle; the list then shows the horse-talk lines.
     */
    public void openSpeakerList() {
        setSpeakerState(true, speakerOnIcon, whiteCircleIcon, whiteFilter);
        setMusicState(false, musicOffIcon, circleIcon, appColorFilter);
        setRecordState(false, micOffIcon, circleIcon, appColorFilter);
        setPlayStopState(false, playIcon, circleIcon, appColorFilter);
        setDuaState(false, duaOffIcon, circleIcon, appColorFilter);
        stopRecording();
        releasePlayer();
        startActivity(new Intent(getApplicationContext(), RecyclerViewActivity.class));
    }

    // Recording and playback
    @SuppressLint("ApplySharedPref")
    public void stopRecording() {
        // Does nothing when no recorder is active, which lets every toggle call it before starting
        // new sound.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop throws when no audio has been captured yet, as on a stop right after the
                // start. The file is then unusable, so it is neither announced nor stored.
                recorder.release();
                recorder = null;
                return;
            }
            Snackbar.make(relativeLayout, "Recording saved", 2000).show();
            recorder.release();
            recorder = null;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Saved under MYLABEL, the key playTrack reads. The file name is fixed, so the stored
            // path stays the same across recordings and only the file's contents change.
            preferences.edit().putString("MYLABEL", recordingPath).apply();
        }
    }

    public void startRecording() {
        mode = "";
        // A second tap on a recording button stops the recording and saves it.
        if (recordSelected) {
            setRecordState(false, micOffIcon, circleIcon, appColorFilter);
            stopRecording();
        } else {
            setSpeakerState(false, speakerOffIcon, circleIcon, appColorFilter);
            setMusicState(false, musicOffIcon, circleIcon, appColorFilter);
            setPlayStopState(false, playIcon, circleIcon, appColorFilter);
            setRecordState(true, micOnIcon, whiteCircleIcon, whiteFilter);
            setDuaState(false, duaOffIcon, circleIcon, appColorFilter);
            releasePlayer();
            // Fixed name in the app's external cache directory, so each new recording overwrites
            // the previous file.
            recordingPath = getExternalCacheDir().getAbsolutePath();
            recordingPath += "/audiorecordtest.3gp";
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: audio source before output format, and output format
            // before output file and encoder. prepare must come after all of them.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setOutputFile(recordingPath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {
                recorder.prepare();
                recorder.start();
                Snackbar.make(relativeLayout, "Recording started ...", 2000).show();
            } catch (IOException e) {
                // prepare fails when the output file cannot be opened. Nothing records, so the
                // recorder is released and the button turns back off.
                recorder.release();
                recorder = null;
                setRecordState(false, micOffIcon, circleIcon, appColorFilter);
            }
        }
    }

    /**
     * Creates a fresh player on each call and stores it in the static field. In theme, dua or
     * speaker mode it plays the asset slice the descriptor describes; otherwise it plays the path
     * saved by stopRecording. Once started, the sound loops until releasePlayer frees it.
     */
    public static void playTrack(AssetFileDescriptor afd) throws IOException {
        mediaPlayer = new MediaPlayer();
        if (mode.equals("theme") || mode.equals("dua") || mode.equals("speaker")) {
            // The offset and length are needed because an asset opened with openFd is a region
            // inside the app package file, not a file of its own.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(relativeLayout.getContext());
            // The string null stands for "nothing saved yet".
            String recordingPath = preferences.getString("MYLABEL", "null");
            if (!recordingPath.equals("null")) {
                mediaPlayer.setDataSource(recordingPath);
            } else {
                // Returns without preparing; the new, unprepared player stays in mediaPlayer until
                // releasePlayer frees it.
                Snackbar.make(relativeLayout, "No recording found", 2000).show();
                setPlayStopState(false, playIcon, circleIcon, appColorFilter);
                return;
            }
        }
        mediaPlayer.prepare();
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    /**
     * Clears the field after releasing, so a second call does nothing.
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit dialog instead of finishing the activity.
        exitDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 52) {
            // An interrupted permission request returns an empty grantResults, which is treated as
            // a denial here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                Toast.makeText(getApplicationContext(), "Mic setting is turned off. Please go to app setting and enalbe Microphone",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStop() {
        // When the screen stops, the player is freed and any recording in progress is stopped and
        // saved.
        releasePlayer();
        stopRecording();
        super.onStop();
    }
}
