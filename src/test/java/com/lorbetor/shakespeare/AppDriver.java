package com.lorbetor.shakespeare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorbetor.shakespeare.fragments.CategoryFragment;
import com.lorbetor.shakespeare.fragments.SubCategoryChildFragment;
import com.lorbetor.shakespeare.fragments.SubCategoryFragment;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Drives the app as a user does: MainActivity started under Robolectric, then taps and clicks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.lorbetor.mpshakespeare\n\n";
    static final int PREPARE_MS = 500;

    ActivityController<MainActivity> main;
    ActivityController<PlayerActivity> player;

    @Before
    public void freshProcess() {
        // Static state as a newly started process has it (Robolectric keeps statics between tests).
        CategoryFragment.setTitle(null);
        SubCategoryFragment.setTitle(null);
        SubCategoryChildFragment.setTitle(null);
        PlayerActivity.SONG_NUMBER = -1;
        PlayerActivity.mSubCategorySongList = new ArrayList<>();
    }

    @After
    public void closePlayer() {
        if (player != null && !player.get().isDestroyed())
            player.pause().stop().destroy();
    }

    MainActivity startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    View shownScreen() {
        Fragment fragment = main.get().getSupportFragmentManager().findFragmentById(R.id.main_frame_container);
        return fragment.getView();
    }

    ListView shownList() {
        ListView list = shownScreen().findViewById(R.id.library_listview);
        return list != null ? list : (ListView) shownScreen().findViewById(R.id.category_listview);
    }

    String title() {
        return ((TextView) shownScreen().findViewById(R.id.title_textview)).getText().toString();
    }

    int indexOf(String name) {
        ListView list = shownList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(text(row(i), R.id.name_textview)))
                return i;
        }
        throw new AssertionError("no row " + name);
    }

    View row(int index) {
        return shownList().getAdapter().getView(index, null, shownList());
    }

    View row(String name) {
        return row(indexOf(name));
    }

    void tap(String name) {
        int index = indexOf(name);
        shownList().performItemClick(row(index), index, 0);
        idle();
    }

    void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    /** Drags the player's bar to the percentage and lets go. */
    static void seek(View screen, int percent) {
        SeekBar bar = screen.findViewById(R.id.player_song_progressbar);
        bar.setProgress(percent);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    /**
     * The player's elapsed time once its timer has redrawn it: a skip or seek settles
     * asynchronously, and a timer tick queued before it would show the old time until the next one.
     */
    static String elapsed(View screen) throws InterruptedException {
        Thread.sleep(300);
        idle();
        return text(screen, R.id.player_song_current_duration_textview);
    }

    void back() {
        main.get().getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static boolean shows(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The row's played dot is red (and not blue). */
    static boolean red(View row) {
        return shows(row, R.id.red_dot_imageview) && !shows(row, R.id.blue_dot_imageview);
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** The message of the app's alert dialog, which must be showing. */
    static String alert() {
        assertEquals(true, dialog().isShowing());
        return text(dialog().getWindow().getDecorView(), R.id.alert_message_textview);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void offline() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Registers the track with Robolectric's MediaPlayer at the address the player builds. */
    static void media(String url, int durationMs) {
        String address = "https://s3.amazonaws.com/mp3shakespeare/" + url.replace(" ", "%20");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(durationMs, PREPARE_MS));
    }

    /** Opens the player that the app started, and waits until the track is prepared. */
    PlayerActivity openPlayer() {
        Intent intent = nextStarted();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        idleFor(PREPARE_MS);
        return player.get();
    }

    /** MainActivity goes to the background while another screen is in front, and back again. */
    void resumeMain() {
        main.pause().stop().restart().start().resume();
        idle();
    }
}
