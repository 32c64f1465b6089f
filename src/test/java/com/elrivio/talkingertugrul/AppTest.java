/*
 * Robolectric tests that build the app's activities on the simulated main looper and drive them
 * with clicks, back presses and lifecycle steps, then check player, recorder, dialog, toast,
 * intent and preference state. MainActivity keeps its mode, toggle flags and player in static
 * fields that outlive one activity, so setUp puts them back to the home screen's starting values
 * before every test. The helpers idle the main looper after acting, so work that the app and the
 * ad classes post to it has run before anything is asserted. Media sources are compared by the
 * asset's start offset in the apk, which the transform set in setUp turns into a string. The
 * FailingRecorder shadow lets one test make the recorder's prepare or stop throw.
 */
package com.elrivio.talkingertugrul;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Drives the app as its user does, one test a job of shared/JOBS.md, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Both the rate button's page and the shared text must equal this exactly.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.elrivio.talkingertugrul";
    /**
     * Kept so that tests can drive the home activity's lifecycle (pause, stop, restart, resume)
     * after opening it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // Gives every data source default media info, so the shadow player can prepare and play
        // any file or asset the app sets.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        // An asset is told apart by its offset in the linked apk.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // These statics survive from one test to the next in the same JVM, so each test starts
        // from mode "theme", no player and every toggle off.
        MainActivity.mode = "theme";
        MainActivity.mediaPlayer = null;
        MainActivity.duaSelected = MainActivity.musicSelected = MainActivity.speakerSelected = false;
        MainActivity.recordSelected = MainActivity.playStopSelected = false;
    }

    private void openHome() {
        // setup() runs create, start and resume; the idle that follows runs the ad loads posted
        // during them, so the banner has its child before asserts.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(getMainLooper()).idle();
    }

    private static DataSource asset(String name) throws IOException {
        // Builds the same key that the transform gives an asset the app opens, so an asset
        // starting at offset N compares equal as "asset@N" on both sides.
        return DataSource.toDataSource("asset@" + RuntimeEnvironment.getApplication().getAssets().openFd(name).getStartOffset());
    }

    private static void assertLooping(DataSource source) {
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertTrue(MainActivity.mediaPlayer.isLooping());
        // Needs a non-null static player: playing and looping alone pass for any track, so the
        // source is checked too.
        assertEquals(source, shadowOf(MainActivity.mediaPlayer).getDataSource());
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Idles after the click so that anything the click posted to the main looper has run.
        shadowOf(getMainLooper()).idle();
    }

    private boolean shows(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Looks only inside the activity's window, so a match means the text is in one of its
        // views.
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private void grantMic() {
        // With RECORD_AUDIO granted, a record tap goes straight to recording instead of asking for
        // the mic.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private String savedRecording() {
        // "null" is the default returned when nothing was ever saved under MYLABEL; tests compare
        // against it to mean no recording was stored.
        return PreferenceManager.getDefaultSharedPreferences(main).getString("MYLABEL", "null");
    }

    private Intent nextStarted() {
        // Each call takes the next started intent off the queue, so calls must come in the same
        // order as the clicks that started them.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void launchShowsSplashThenHome() throws IOException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.elrivio.talkingertugrul");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(((ProgressBar) splash.findViewById(R.id.spin_kit)).getIndeterminateDrawable() instanceof a1.m_2);
        MediaPlayer horseRun = splash.mp;
        assertTrue(horseRun.isPlaying());
        assertEquals(asset("horse_run.mp3"), shadowOf(horseRun).getDataSource());
        // Still open at 6000 ms but finished with its player released by 6200 ms, so the hand-over
        // to home falls after 6000 and by 6200 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertFalse(splash.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(horseRun).getState());
        assertTrue(splash.isFinishing());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Starting home from the splash's own intent must start the theme looping.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        assertLooping(asset("ertugrul_theme.mp3"));
    }

    @Test
    public void backOnSplashCancelsTheHandOverAndTheSound() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        MediaPlayer horseRun = splash.get().mp;
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Idling past the 6200 ms point shows that after back and destroy no hand-over is still
        // queued.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6200));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(horseRun).getState());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void homeScreenOpensWithBannerAndTheme() throws IOException {
        openHome();
        // Every button is read from a static field of MainActivity, so each must be set by the
        // time setup() returns.
        for (View button : new View[]{MainActivity.duaButton, MainActivity.musicButton, MainActivity.speakerButton,
                MainActivity.recordButton, MainActivity.playStopButton, MainActivity.rateButton, MainActivity.moreButton,
                MainActivity.shareButton, MainActivity.policyButton}) {
            assertNotNull(button);
        }
        // Exactly one child: the banner's loaded ad view has replaced whatever the layout held.
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.adView)).getChildCount());
        assertLooping(asset("ertugrul_theme.mp3"));
        assertTrue(MainActivity.musicSelected);
    }

    @Test
    public void musicTurnsOffThenBackOnStoppingTheRecording() throws IOException {
        grantMic();
        openHome();
        // Turning music off releases the player and leaves the static null.
        click(R.id.music);
        assertFalse(MainActivity.musicSelected);
        assertNull(MainActivity.mediaPlayer);
        click(R.id.record);
        // Turning music on while recording stops the recorder, saves its path, clears the record
        // toggle and then starts the theme.
        click(R.id.music);
        assertTrue(MainActivity.musicSelected);
        assertFalse(MainActivity.recordSelected);
        assertNull(main.recorder);
        assertEquals(main.recordingPath, savedRecording());
        assertLooping(asset("ertugrul_theme.mp3"));
    }

    /**
     * Shared by the dua and horse tests: button is the home button's id, selected reads its flag,
     * verses is the list's row count and track is the asset the third row plays.
     */
    private void listJob(int button, BooleanSupplier selected, String title, int verses, String track) throws IOException {
        openHome();
        click(button);
        // A list button turns its own flag on and stops the theme before opening the list.
        assertTrue(selected.getAsBoolean());
        assertNull(MainActivity.mediaPlayer);
        assertFalse(MainActivity.musicSelected);
        Intent intent = nextStarted();
        assertEquals(RecyclerViewActivity.class.getName(), intent.getComponent().getClassName());
        RecyclerViewActivity list = Robolectric.buildActivity(RecyclerViewActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(title, ((TextView) list.findViewById(R.id.title)).getText().toString());
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        assertEquals(verses, recyclerView.getAdapter().getItemCount());
        assertEquals(1, ((FrameLayout) list.findViewById(R.id.adView)).getChildCount());
        // Position 2 is the third row, which plays the file numbered 3, as in dua/dua3.mp3 and
        // horse_talking/horse3.mp3.
        recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image).performClick();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        // The interstitial was ready after the idle; showing it uses it up, so it is no longer
        // ready.
        assertFalse(list.adManager.interstitialAd.isReady());
        assertLooping(asset(track));
        assertTrue(list.isFinishing());
        // A second tap on the same home button turns its flag off and leaves no player.
        click(button);
        assertFalse(selected.getAsBoolean());
        assertNull(MainActivity.mediaPlayer);
    }

    @Test
    public void duaListPlaysTheTappedDuaAfterTheInterstitial() throws IOException {
        listJob(R.id.dua, () -> MainActivity.duaSelected, "Ertugrul making Dua", 11, "dua/dua3.mp3");
    }

    @Test
    public void horseListPlaysTheTappedTalk() throws IOException {
        listJob(R.id.speaker, () -> MainActivity.speakerSelected, "Ertugrul Talking With Horse (Aktolgali)", 6,
                "horse_talking/horse3.mp3");
    }

    @Test
    public void recordTapsStartThenSaveARecording() {
        grantMic();
        openHome();
        click(R.id.record);
        assertTrue(MainActivity.recordSelected);
        assertNull(MainActivity.mediaPlayer);
        // The recorder writes to audiorecordtest.3gp in the external cache dir, and that same path
        // is what the second tap saves under MYLABEL.
        String path = main.getExternalCacheDir().getAbsolutePath() + "/audiorecordtest.3gp";
        assertEquals(path, shadowOf(main.recorder).getOutputPath());
        assertTrue(shows("Recording started ..."));
        click(R.id.record);
        assertNull(main.recorder);
        assertTrue(shows("Recording saved"));
        assertEquals(path, savedRecording());
    }

    /** Fails prepare or stop as a recorder does when its file can't be opened or no audio came yet. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        /**
         * Static because the test sets them while the shadow instance belongs to each recorder;
         * they are read on every prepare or stop.
         */
        static boolean failPrepare, failStop;

        /**
         * Shadows MediaRecorder.prepare under another Java name, so the method can throw
         * IOException when failPrepare is set.
         */
        @Implementation(methodName = "prepare")
        protected void prepareOrFail() throws IOException {
            if (failPrepare) {
                throw new IOException("output file cannot be opened");
            }
        }

        @Override
        @Implementation
        protected void stop() {
            if (failStop) {
                throw new RuntimeException("stop failed");
            }
            // When not failing, the shadow's normal stop runs so the recorder's state still
            // advances.
            super.stop();
        }
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void recorderFailuresTurnRecordingOffWithoutSavingOrCrashing() {
        grantMic();
        openHome();
        FailingRecorder.failPrepare = true;
        // With prepare failing, the tap keeps no recorder, turns the toggle back off and shows no
        // start message.
        click(R.id.record);
        assertNull(main.recorder);
        assertFalse(MainActivity.recordSelected);
        assertFalse(shows("Recording started ..."));
        FailingRecorder.failPrepare = false;
        FailingRecorder.failStop = true;
        // This pair starts a recording, then stops it with stop throwing: the recorder is dropped
        // and nothing is saved, so MYLABEL stays "null".
        click(R.id.record);
        click(R.id.record);
        assertNull(main.recorder);
        assertFalse(shows("Recording saved"));
        assertEquals("null", savedRecording());
    }

    @Test
    public void micPermissionIsAskedWithCode52ThenDeniedOrGranted() {
        openHome();
        // Without the mic permission a tap only asks for it, with request code 52, and makes no
        // recorder.
        click(R.id.record);
        assertNull(main.recorder);
        assertEquals(52, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] mic = {Manifest.permission.RECORD_AUDIO};
        main.onRequestPermissionsResult(52, mic, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Mic setting is turned off"));
        assertNull(main.recorder);
        // A grant for code 52 creates the recorder at once, with no further tap.
        main.onRequestPermissionsResult(52, mic, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(main.recorder);
    }

    @Test
    public void playStopPlaysTheSavedRecordingThenStops() {
        grantMic();
        openHome();
        click(R.id.record);
        click(R.id.record);
        // Play loops the file at the path saved by the two record taps; the next tap stops it and
        // nulls the player.
        click(R.id.play_stop);
        assertTrue(MainActivity.playStopSelected);
        assertLooping(DataSource.toDataSource(savedRecording()));
        click(R.id.play_stop);
        assertFalse(MainActivity.playStopSelected);
        assertNull(MainActivity.mediaPlayer);
    }

    @Test
    public void playWithNoRecordingSaysSoAndTurnsBackOff() {
        openHome();
        click(R.id.play_stop);
        assertTrue(shows("No recording found"));
        assertFalse(MainActivity.playStopSelected);
        // With nothing saved, the button shows the same play icon object as before the tap.
        assertSame(MainActivity.playIcon, MainActivity.playStopButton.getDrawable());
    }

    @Test
    public void playTrackPlaysTheAssetInSoundModesAndTheRecordingOtherwise() throws IOException {
        openHome();
        // commit() writes before returning, so playTrack reads this path.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("MYLABEL", "/rec.3gp").commit();
        for (String mode : new String[]{"theme", "dua", "speaker"}) {
            MainActivity.mode = mode;
            MainActivity.playTrack(main.getAssets().openFd("dua/dua1.mp3"));
            assertLooping(asset("dua/dua1.mp3"));
        }
        // Any mode other than theme, dua or speaker, such as "" here, ignores the passed asset and
        // plays the saved recording instead.
        MainActivity.mode = "";
        MainActivity.playTrack(main.getAssets().openFd("dua/dua1.mp3"));
        assertLooping(DataSource.toDataSource("/rec.3gp"));
    }

    @Test
    public void rateMoreShareAndPolicyOpenTheirPages() {
        openHome();
        click(R.id.rate);
        assertEquals(STORE, nextStarted().getDataString());
        click(R.id.more);
        assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
        click(R.id.share);
        Intent chooser = nextStarted();
        // Share opens a chooser titled "Share via" around an intent whose text is the store page.
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(STORE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.policy);
        assertEquals("https://exampledeveloper.example/p/example-developer.html", nextStarted().getDataString());
    }

    @Test
    public void backShowsTheExitDialogWithItsNativeAdThatOnlyYesOrNoClose() {
        openHome();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(main.exitDialog, dialog);
        // The dialog's native ad layout holds exactly one child, the loaded native ad's view.
        assertEquals(1, ((FrameLayout) dialog.findViewById(R.id.native_ad_layout)).getChildCount());
        // Back on the dialog leaves it showing; only No or Yes closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // Clicks Yes on the same dialog object that the first back press returned.
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingHomeReleasesPlaybackAndSavesTheRecording() {
        grantMic();
        openHome();
        MediaPlayer theme = MainActivity.mediaPlayer;
        // Pause and stop release the theme player, move it to END and clear the static field.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(theme).getState());
        assertNull(MainActivity.mediaPlayer);
        controller.restart().resume();
        click(R.id.record);
        // Stopping while a recording runs stops the recorder, drops it and saves its path.
        controller.pause().stop();
        assertNull(main.recorder);
        assertEquals(main.recordingPath, savedRecording());
    }
}
