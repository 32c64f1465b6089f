/*
 * Plays a short sound from the assets while a spinner shows, then after 6200 ms frees the player,
 * closes itself and opens MainActivity. If the sound cannot be opened, the timer still runs.
 * onDestroy removes the pending hand-over and frees the sound, so leaving early neither opens the
 * main screen nor leaves audio playing.
 */
package com.elrivio.talkingertugrul;

import a1.m_2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import java.io.IOException;

public class SplashActivity extends Activity {

    public MediaPlayer mp;
    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ProgressBar progressBar = findViewById(R.id.spin_kit);
        progressBar.setIndeterminateDrawable(new m_2());
        AssetFileDescriptor assetFileDescriptor;
        try {
            assetFileDescriptor = getAssets().openFd("horse_run.mp3");
            mp = new MediaPlayer();
            mp.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // Closing is possible here because the player no longer needs the descriptor once
            // setDataSource returns.
            assetFileDescriptor.close();
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mp != null) {
                    mp.release();
                    mp = null;
                }
                // The splash is finished, so pressing back on the main screen does not return to
                // it.
                finish();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        }, 6200);
    }

    @Override
    public void onDestroy() {
        // Leaving before the delay cancels the hand-over to MainActivity and stops the sound.
        handler.removeCallbacksAndMessages(null);
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }
}
