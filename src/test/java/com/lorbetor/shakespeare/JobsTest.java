/*
 * Checks each job of the app end to end through AppDriver. Every test starts MainActivity and taps
 * rows by their shown name. It reads row views built fresh from the current adapter, so a row
 * reflects the latest favourite, played and purchase state. Each track is registered with its
 * length before the app plays it, and the player is built from the intent the app started.
 * Purchase, share and link tests read the intents the app starts, alerts are read from the latest
 * dialog, and the expected titles, counts and colours are those of the bundled catalogue.
 */
package com.lorbetor.shakespeare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lorbetor.shakespeare.constants.TransparentProgressDialogWithText;
import com.lorbetor.shakespeare.constants.Utils;
import com.lorbetor.shakespeare.util.BillingHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;

/** One test for each job of the app, in the order of shared/JOBS.md. */
public class JobsTest extends AppDriver {

    /**
     * The text colour of a paid row while the unlock is not bought, where free rows are black.
     */
    private static final int GREY = Color.parseColor("#C8C8C8");

    private static int colour(View row) {
        return ((TextView) row.findViewById(R.id.name_textview)).getCurrentTextColor();
    }

    /**
     * Reads which drawable resource the player's heart was made from: fill_favorite for a
     * favourite and favorite otherwise.
     */
    private static int heart(PlayerActivity player) {
        ImageView heart = player.findViewById(R.id.favourite_imageview);
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startListsTheLibrariesOfTheCatalogue() {
        startApp();
        // Two rows, one per library in the catalogue, in catalogue order.
        assertEquals(2, shownList().getAdapter().getCount());
        assertEquals("Tragedies", text(row(0), R.id.name_textview));
        assertEquals("Comedies", text(row(1), R.id.name_textview));
    }

    @Test
    public void libraryListsItsCategoriesWithCountsDotsAndFavouriteRow() {
        startApp();
        tap("Tragedies");
        assertEquals("Tragedies", title());
        // Three rows: the two catalogue categories Hamlet and Macbeth, plus the Favourite row that
        // setLibraryList appends.
        assertEquals(3, shownList().getAdapter().getCount());
        assertEquals("3 Files", text(row("Hamlet"), R.id.count_textview));
        assertEquals("2 Files", text(row("Macbeth"), R.id.count_textview));
        // Nothing has been played yet in this test, so Hamlet's dot is blue.
        assertFalse(red(row("Hamlet")));
        assertTrue(shows(row("Hamlet"), R.id.blue_dot_imageview));
        View favourite = row("Favourite");
        // The Favourite row shows no count but still has a dot.
        assertFalse(shows(favourite, R.id.count_textview));
        assertTrue(shows(favourite, R.id.blue_dot_imageview));
    }

    @Test
    public void categoryListsEntriesWithArrowOrHeartAndGreyPaidOnes() {
        startApp();
        tap("Tragedies");
        tap("Hamlet");
        assertEquals("Hamlet", title());
        View act = row("Act I");
        assertTrue(shows(act, R.id.next_imageview));
        assertEquals("3 Files", text(act, R.id.count_textview));
        assertFalse(shows(act, R.id.favourite_imageview));
        View leaf = row("The Ghost");
        assertFalse(shows(leaf, R.id.next_imageview));
        assertFalse(shows(leaf, R.id.count_textview));
        assertTrue(shows(leaf, R.id.favourite_imageview));
        // A free leaf is black, and The Play Within is paid, so with nothing bought it is grey.
        assertEquals(Color.BLACK, colour(leaf));
        assertEquals(GREY, colour(row("The Play Within")));
    }

    @Test
    public void entryWithTracksListsItsTracks() {
        startApp();
        tap("Tragedies");
        tap("Hamlet");
        tap("Act I");
        assertEquals("Act I", title());
        // Act I's three tracks, each of them a leaf with a heart and no arrow.
        assertEquals(3, shownList().getAdapter().getCount());
        assertEquals("Act I, Scene 1", text(row(0), R.id.name_textview));
        assertEquals("Hamlet's First Soliloquy", text(row(2), R.id.name_textview));
        // Scene 2 is paid, hence grey.
        assertEquals(GREY, colour(row("Act I, Scene 2")));
        assertFalse(shows(row(0), R.id.next_imageview));
        assertTrue(shows(row(0), R.id.favourite_imageview));
    }

    @Test
    public void playingShowsTheTappedTrackAndItsControlsWork() throws InterruptedException {
        // The track lasts 200 s, so the total reads 03:20, and Robolectric prepares it in
        // PREPARE_MS.
        media("hamlet/Ophelia Song.mp3", 200_000);
        startApp();
        tap("Tragedies");
        tap("Hamlet");
        tap("Ophelia's Song");
        // Built by hand instead of with openPlayer, so the preparing dialog can be seen before
        // preparation ends.
        player = Robolectric.buildActivity(PlayerActivity.class, nextStarted()).setup();
        View screen = player.get().getWindow().getDecorView();
        assertEquals("Ophelia's Song", text(screen, R.id.player_song_name_textview));
        Dialog preparing = dialog();
        assertTrue(preparing instanceof TransparentProgressDialogWithText);
        assertTrue(preparing.isShowing());

        idleFor(PREPARE_MS);
        // Once preparation is done, the dialog closes and playback starts, so the pause button
        // shows.
        assertFalse(preparing.isShowing());
        assertTrue(shows(screen, R.id.pause_imageview));
        click(screen, R.id.pause_imageview);
        assertTrue(shows(screen, R.id.play_imageview));
        assertFalse(shows(screen, R.id.pause_imageview));
        click(screen, R.id.play_imageview);
        assertTrue(shows(screen, R.id.pause_imageview));

        // After 20 s of play, forward skips 15 s to 00:35 and back skips 5 s to 00:30; seeking to
        // 50% of 200 s puts playback at 01:40, and back then gives 01:35.
        idleFor(20_000);
        click(screen, R.id.next_imageview);
        assertEquals("00:35", elapsed(screen));
        assertEquals("03:20", text(screen, R.id.player_song_total_duration_textview));
        click(screen, R.id.player_back_imageview);
        assertEquals("00:30", elapsed(screen));
        seek(screen, 50);
        click(screen, R.id.player_back_imageview);
        assertEquals("01:35", elapsed(screen));

        // Closing the player releases its MediaPlayer and stops its timer.
        MediaPlayer media = ReflectionHelpers.getField(player.get(), "mMediaPlayer");
        // Timer.schedule throws IllegalStateException once the timer is cancelled, which proves
        // that destroying the activity stopped it.
        Timer timer = ReflectionHelpers.getStaticField(PlayerActivity.class, "mTimer");
        player.pause().stop().destroy();
        // END is the shadow state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void finishedTrackIsStoredAsPlayedAndThePlayerCloses() {
        media("hamlet/The Ghost.mp3", 10_000);
        startApp();
        tap("Tragedies");
        tap("Hamlet");
        tap("Act I");
        back();
        tap("The Ghost");
        assertFalse(red(row("The Ghost")));
        PlayerActivity playing = openPlayer();
        // The 10 s track plays to its end, and the player closes itself.
        idleFor(10_000);
        assertTrue(playing.isFinishing());
        assertEquals("NA", Utils.getPlayedSongMap().get("Tragedies").get(0).getPlayedSubCategoryChild());
        // MainActivity comes back to the front as it does when the player closes, and The Ghost
        // now shows red.
        resumeMain();
        assertTrue(red(row("The Ghost")));

        // A new MainActivity in the same test still shows The Ghost as played, while the unplayed
        // Ophelia's Song is not red.
        startApp();
        tap("Tragedies");
        tap("Hamlet");
        assertTrue(red(row("The Ghost")));
        assertFalse(red(row("Ophelia's Song")));
    }

    @Test
    public void autoPlaySavedInAboutPlaysTheNextTrackWrappingToTheFirst() {
        media("hamlet/Ophelia Song.mp3", 10_000);
        media("hamlet/The Ghost.mp3", 10_000);
        startApp();
        // Switching auto-play on in About saves the AutoPlayNextTrack preference before any track
        // plays.
        click(shownScreen(), R.id.about_imageview);
        ((Switch) shownScreen().findViewById(R.id.auto_play_switch)).setChecked(true);
        back();
        tap("Tragedies");
        tap("Hamlet");
        tap("Ophelia's Song");
        PlayerActivity playing = openPlayer();
        idleFor(10_000);
        // With auto-play on, the player stays open at the end of the track and loads The Ghost,
        // showing the preparing dialog until PREPARE_MS passes.
        assertFalse(playing.isFinishing());
        assertEquals("The Ghost", text(playing.getWindow().getDecorView(), R.id.player_song_name_textview));
        assertTrue(dialog().isShowing());
        idleFor(PREPARE_MS);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void favouritesFromTheListAndThePlayerAreKeptAndPlayable() {
        media("hamlet/Ophelia Song.mp3", 60_000);
        startApp();
        tap("Tragedies");
        tap("Hamlet");
        // Each heart tap on a row flips the heart and shows an alert, and the third tap leaves the
        // track a favourite.
        click(row("Ophelia's Song"), R.id.favourite_imageview);
        assertEquals("Added to favourites.", alert());
        assertTrue(shows(row("Ophelia's Song"), R.id.unfavourite_imageview));
        click(row("Ophelia's Song"), R.id.unfavourite_imageview);
        assertEquals("Removed from favourites.", alert());
        assertTrue(shows(row("Ophelia's Song"), R.id.favourite_imageview));
        click(row("Ophelia's Song"), R.id.favourite_imageview);

        // A new MainActivity lists the saved favourite under the library's Favourite row, and the
        // player opened from it starts with a filled heart.
        startApp();
        tap("Tragedies");
        tap("Favourite");
        assertEquals("Favourite", title());
        assertEquals(1, shownList().getAdapter().getCount());
        tap("Ophelia's Song");
        PlayerActivity playing = openPlayer();
        assertEquals("Ophelia's Song", text(playing.getWindow().getDecorView(), R.id.player_song_name_textview));
        assertEquals(R.drawable.fill_favorite, heart(playing));
        // The player's heart toggles the same favourite and shows the same alerts as the list.
        click(playing.getWindow().getDecorView(), R.id.favourite_imageview);
        assertEquals("Removed from favourites.", alert());
        assertEquals(R.drawable.favorite, heart(playing));
        click(playing.getWindow().getDecorView(), R.id.favourite_imageview);
        assertEquals("Added to favourites.", alert());
        assertEquals(R.drawable.fill_favorite, heart(playing));
    }

    @Test
    public void paidItemAsksToPurchaseWhereNoClosesAndYesOpensThePurchase() {
        startApp();
        tap("Tragedies");
        tap("Hamlet");
        tap("The Play Within");
        Dialog prompt = dialog();
        assertTrue(prompt.isShowing());
        // No closes the prompt without starting anything, while Yes on a paid track, here one
        // inside Act I, starts the purchase screen.
        click(prompt.getWindow().getDecorView(), R.id.no_button);
        assertFalse(prompt.isShowing());
        assertNull(nextStarted());

        tap("Act I");
        tap("Act I, Scene 2");
        prompt = dialog();
        click(prompt.getWindow().getDecorView(), R.id.yes_button);
        assertFalse(prompt.isShowing());
        assertEquals(InAppPurchaseActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void purchaseShowsBillingUnavailableAndOnlyAPurchaseUnlocksPaidItems() {
        Application app = RuntimeEnvironment.getApplication();
        startApp();
        tap("Tragedies");
        tap("Hamlet");
        tap("The Play Within");
        click(dialog().getWindow().getDecorView(), R.id.yes_button);
        // In this test billing setup fails, so the shop reports Billing Unavailable; OK closes the
        // shop and nothing is unlocked.
        InAppPurchaseActivity shop = Robolectric.buildActivity(InAppPurchaseActivity.class, nextStarted()).setup().get();
        idle();
        assertEquals("Billing Unavailable", alert());
        click(dialog().getWindow().getDecorView(), R.id.ok_button);
        assertTrue(shop.isFinishing());
        assertFalse(Utils.getSelectedItemStatus("InAppPurchaseStatus", app));
        assertEquals(GREY, colour(row("The Play Within")));

        // What billing reports for a bought unlock.
        shop.onStateChange(BillingHandler.State.PURCHASED);
        // The PURCHASED report saves InAppPurchaseStatus, and rows built afterwards show the paid
        // track black and playable.
        assertEquals("Purchase successful.", alert());
        assertTrue(Utils.getSelectedItemStatus("InAppPurchaseStatus", app));
        assertEquals(Color.BLACK, colour(row("The Play Within")));
        media("hamlet/The Play Within.mp3", 60_000);
        tap("The Play Within");
        PlayerActivity playing = openPlayer();
        assertEquals("The Play Within", text(playing.getWindow().getDecorView(), R.id.player_song_name_textview));
    }

    @Test
    public void aboutSavesAutoPlayAndOpensItsLinks() {
        Application app = RuntimeEnvironment.getApplication();
        startApp();
        tap("Tragedies");
        // The info icon on a library screen also opens About, and two backs return to the start
        // screen.
        click(shownScreen(), R.id.info_imageview);
        assertEquals("About", title());
        back();
        back();
        click(shownScreen(), R.id.about_imageview);
        assertEquals("About", title());
        ((Switch) shownScreen().findViewById(R.id.auto_play_switch)).setChecked(true);
        // The switch saves at once, without leaving About.
        assertTrue(Utils.getSelectedItemStatus("AutoPlayNextTrack", app));

        click(shownScreen(), R.id.other_app_textview);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        click(shownScreen(), R.id.visit_textview);
        assertEquals(Uri.parse("http://www.developer.example"), nextStarted().getData());

        // No store app: the review link falls back to the store's https page.
        String page = "https://play.google.com/store/apps/details?id=com.lorbetor.mpshakespeare&hl=en";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // With activity checks on, starting an intent that nothing resolves fails, and only the
        // https page resolves, so the review link falls back to it.
        shadowOf(app).checkActivities(true);
        click(shownScreen(), R.id.review_textview);
        assertEquals(Uri.parse(page), nextStarted().getData());

        // Offline, the review link shows the internet alert and starts nothing.
        offline();
        click(shownScreen(), R.id.review_textview);
        assertEquals(app.getString(R.string.internet_message), alert());
        assertNull(nextStarted());
    }

    /**
     * Every share icon starts a chooser around an ACTION_SEND whose text is STORE_LINK.
     */
    private static void assertSharesStoreLink(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareIconsSendTheStoreLink() {
        media("hamlet/The Ghost.mp3", 60_000);
        startApp();
        // The start screen, a library screen and the player each have a share icon, and the
        // library screen's icon has a different id.
        click(shownScreen(), R.id.share_imageview);
        assertSharesStoreLink(nextStarted());
        tap("Tragedies");
        click(shownScreen(), R.id.sharing_imageview);
        assertSharesStoreLink(nextStarted());
        tap("Hamlet");
        tap("The Ghost");
        PlayerActivity playing = openPlayer();
        click(playing.getWindow().getDecorView(), R.id.share_imageview);
        assertSharesStoreLink(nextStarted());
    }

    @Test
    public void offlineTapOnATrackShowsTheInternetAlert() {
        String message = RuntimeEnvironment.getApplication().getString(R.string.internet_message);
        startApp();
        tap("Tragedies");
        tap("Hamlet");
        // Favouriting The Ghost while still online gives the Favourite row an entry to tap later.
        click(row("The Ghost"), R.id.favourite_imageview);
        offline();
        // Offline, a tap on a leaf, on a track inside an entry and on a favourite each shows the
        // internet alert instead of opening the player.
        tap("The Ghost");
        assertEquals(message, alert());
        tap("Act I");
        tap("Act I, Scene 1");
        assertEquals(message, alert());
        back();
        back();
        tap("Favourite");
        tap("The Ghost");
        assertEquals(message, alert());
        // nextStarted takes started intents off the queue one by one, so null here means the
        // offline taps started nothing.
        assertNull(nextStarted());
    }
}
