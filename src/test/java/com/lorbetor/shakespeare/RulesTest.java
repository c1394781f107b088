/*
 * Robolectric tests for the rules that the app's screens and jobs rely on. The plain tests fetch
 * the database helper through Utils after setLibraryList and check the stored rows, the helper's
 * return codes and the shared Utils caches, which must stay in step with each database write. The
 * screen tests call startApp first. Then they change the library or write records, and read the
 * row dots, labels and player screen through the AppDriver helpers. The last test drives the
 * purchase screen's state callback directly.
 */
package com.lorbetor.shakespeare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.view.View;

import com.lorbetor.shakespeare.constants.Utils;
import com.lorbetor.shakespeare.database.DataBaseHelper;
import com.lorbetor.shakespeare.models.CategoryContentModel;
import com.lorbetor.shakespeare.models.CategoryModel;
import com.lorbetor.shakespeare.util.BillingHandler;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules and branches that the jobs rest on. */
public class RulesTest extends AppDriver {

    @Test
    public void favouritesStoreApostrophesEncodedAndKeepTheCacheInStep() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.setLibraryList(app);
        DataBaseHelper db = Utils.getDataBaseHelper();
        // A positive result means a new row. The raw query below reads the columns undecoded,
        // showing that each apostrophe is stored as "/-/", so "King's Men" becomes "King/-/s Men".
        assertTrue(db.insertFavouriteSong("King's Men", "Hamlet's Letter", "hamlet/letter.mp3") > 0);
        Cursor stored = db.getReadableDatabase().rawQuery("SELECT FavouriteCategory, FavouriteName FROM TableFavouriteBook", null);
        stored.moveToFirst();
        assertEquals("King/-/s Men", stored.getString(0));
        assertEquals("Hamlet/-/s Letter", stored.getString(1));
        stored.close();
        // Both the database read and the Utils cache give back the decoded text, so callers never
        // see the stored encoding.
        assertEquals("Hamlet's Letter", db.getFavouriteList(app).get("King's Men").get(0).getFavouriteTitle());
        assertEquals("Hamlet's Letter", Utils.getFavouriteMap().get("King's Men").get(0).getFavouriteTitle());

        // A second insert of the same favourite returns 0 and leaves the cached list at one item.
        assertEquals(0, db.insertFavouriteSong("King's Men", "Hamlet's Letter", "hamlet/letter.mp3"));
        assertEquals(1, Utils.getFavouriteMap().get("King's Men").size());
        // Deleting a title that was never stored returns 0 and does not touch the cache.
        assertEquals(0, db.deleteFavoriteSong("King's Men", "Ophelia's Letter"));
        assertEquals(1, Utils.getFavouriteMap().get("King's Men").size());
        assertEquals(1, db.deleteFavoriteSong("King's Men", "Hamlet's Letter"));
        // After the last delete the category key stays in the cache with an empty list, while the
        // database read returns no categories at all.
        assertTrue(Utils.getFavouriteMap().get("King's Men").isEmpty());
        assertTrue(db.getFavouriteList(app).isEmpty());
        // A newer database version drops and recreates both tables.
        db.insertFavouriteSong("King's Men", "Hamlet's Letter", "hamlet/letter.mp3");
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertTrue(db.getFavouriteList(app).isEmpty());
    }

    @Test
    public void playedSongsDecodeInTheCacheAndRejectDuplicates() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.setLibraryList(app);
        DataBaseHelper db = Utils.getDataBaseHelper();
        // Played records are keyed by category, sub-category, child and title, and an insert
        // repeating all four returns 0, like favourites.
        assertTrue(db.insertPlayedSong("King's Men", "Hamlet", "Hamlet's Act", "Hamlet's Soliloquy") > 0);
        assertEquals(0, db.insertPlayedSong("King's Men", "Hamlet", "Hamlet's Act", "Hamlet's Soliloquy"));
        assertEquals(1, Utils.getPlayedSongMap().get("King's Men").size());
        assertEquals("Hamlet's Act", Utils.getPlayedSongMap().get("King's Men").get(0).getPlayedSubCategoryChild());
        assertEquals("Hamlet's Soliloquy", Utils.getPlayedSongMap().get("King's Men").get(0).getPlayedTitle());
        assertEquals("Hamlet's Soliloquy", db.getPlayedSongList(app).get("King's Men").get(0).getPlayedTitle());
    }

    @Test
    public void categoryDotTurnsRedWhenEverythingBelowIsPlayed() {
        startApp();
        DataBaseHelper db = Utils.getDataBaseHelper();
        // A category with a null content list shows "0 Files" and never turns red, so an empty
        // category does not count as fully played.
        Utils.getLibraryMap().get("Tragedies").add(new CategoryModel("Histories", null));
        tap("Tragedies");
        // Leaf-only category: one record per entry, matched by sub-category.
        db.insertPlayedSong("Tragedies", "Macbeth", "NA", "The Witches");
        // One record is not yet enough: the dot turns red only once the played records match every
        // entry below the row.
        assertFalse(red(row("Macbeth")));
        assertFalse(red(row("Histories")));
        assertEquals("0 Files", text(row("Histories"), R.id.count_textview));
        db.insertPlayedSong("Tragedies", "Macbeth", "NA", "Lady Macbeth's Letter");
        assertTrue(red(row("Macbeth")));
        // Category with tracks: one record per track, matched by the entry title as child.
        db.insertPlayedSong("Tragedies", "Hamlet", "Act I", "Act I, Scene 1");
        db.insertPlayedSong("Tragedies", "Hamlet", "Act I", "Act I, Scene 2");
        assertFalse(red(row("Hamlet")));
        db.insertPlayedSong("Tragedies", "Hamlet", "Act I", "Hamlet's First Soliloquy");
        assertTrue(red(row("Hamlet")));
        // Favourite row: as many records played from favourites as there are favourites, none stays blue.
        assertFalse(red(row("Favourite")));
        db.insertFavouriteSong("Tragedies", "The Ghost", "hamlet/The Ghost.mp3");
        db.insertFavouriteSong("Tragedies", "Ophelia's Song", "hamlet/Ophelia Song.mp3");
        // Records made from favourites use "NA" for both sub-category and child.
        db.insertPlayedSong("Tragedies", "NA", "NA", "The Ghost");
        assertFalse(red(row("Favourite")));
        db.insertPlayedSong("Tragedies", "NA", "NA", "Ophelia's Song");
        assertTrue(red(row("Favourite")));
    }

    @Test
    public void entryAndFavouriteDotsFollowTheirOwnMatches() {
        startApp();
        DataBaseHelper db = Utils.getDataBaseHelper();
        db.insertFavouriteSong("Tragedies", "The Ghost", "hamlet/The Ghost.mp3");
        tap("Tragedies");
        tap("Hamlet");
        // A record with child "NA" under Hamlet marks the entry row "The Ghost" as played.
        db.insertPlayedSong("Tragedies", "Hamlet", "NA", "The Ghost");
        assertTrue(red(row("The Ghost")));
        db.insertPlayedSong("Tragedies", "Hamlet", "Act I", "Act I, Scene 1");
        db.insertPlayedSong("Tragedies", "Hamlet", "Act I", "Act I, Scene 2");
        assertFalse(red(row("Act I")));
        db.insertPlayedSong("Tragedies", "Hamlet", "Act I", "Hamlet's First Soliloquy");
        assertTrue(red(row("Act I")));
        // A favourite counts as played only from a record made on the favourites screen.
        back();
        tap("Favourite");
        // The Hamlet record for "The Ghost" does not count here.
        assertFalse(red(row("The Ghost")));
        db.insertPlayedSong("Tragedies", "NA", "NA", "The Ghost");
        assertTrue(red(row("The Ghost")));
    }

    @Test
    public void freeTrackAmongPaidOnesStartsAtItsPlaceInTheFreeList() {
        // Only this track gets a media duration. The player must show the tapped title, so the tap
        // position has to map to this track's own place in the free list rather than a
        // neighbour's.
        media("hamlet/Act 1 Soliloquy.mp3", 60_000);
        startApp();
        tap("Tragedies");
        tap("Hamlet");
        tap("Act I");
        tap("Hamlet's First Soliloquy");
        PlayerActivity playing = openPlayer();
        assertEquals("Hamlet's First Soliloquy", text(playing.getWindow().getDecorView(), R.id.player_song_name_textview));
    }

    @Test
    public void directPlaySkipsEmptyRowsAndTakesEntriesWithoutATrackList() {
        media("macbeth/Banquo.mp3", 60_000);
        media("macbeth/The Letter.mp3", 60_000);
        startApp();
        // Index 1 of the Tragedies list is Macbeth, the row tapped below. The null put first has
        // to be skipped, and Banquo, appended with a null track list, must play directly.
        List<CategoryContentModel> macbeth = Utils.getLibraryMap().get("Tragedies").get(1).getCategoryContentModelList();
        macbeth.add(0, null);
        macbeth.add(new CategoryContentModel("Banquo", "macbeth/Banquo.mp3", "f", null));
        tap("Tragedies");
        tap("Macbeth");
        tap("Banquo");
        assertEquals("Banquo", text(openPlayer().getWindow().getDecorView(), R.id.player_song_name_textview));
        closePlayer();
        // Once the purchase flag is saved, tapping "Lady Macbeth's Letter" opens the player with
        // that title.
        Utils.savePreferences("InAppPurchaseStatus", true, RuntimeEnvironment.getApplication());
        tap("Lady Macbeth's Letter");
        assertEquals("Lady Macbeth's Letter", text(openPlayer().getWindow().getDecorView(), R.id.player_song_name_textview));
    }

    @Test
    public void timeLabelsShowHoursPastAnHour() throws InterruptedException {
        media("macbeth/The Witches.mp3", 2 * 60 * 60 * 1000);
        startApp();
        tap("Tragedies");
        tap("Macbeth");
        tap("The Witches");
        View screen = openPlayer().getWindow().getDecorView();
        idleFor(10_000);
        click(screen, R.id.next_imageview);
        // 10 s of play plus a 15 s forward step from the next button gives 00:25. Below an hour
        // the label has no hours field.
        assertEquals("00:25", elapsed(screen));
        assertEquals("2:00:00", text(screen, R.id.player_song_total_duration_textview));
        // At 75 of a two-hour track, a 100-step range puts playback at 1:30:00, and the next step
        // adds 15 s to give 1:30:15.
        seek(screen, 75);
        click(screen, R.id.next_imageview);
        assertEquals("1:30:15", elapsed(screen));
    }

    @Test
    public void purchaseOutcomesShowTheirMessages() {
        Application app = RuntimeEnvironment.getApplication();
        InAppPurchaseActivity shop = Robolectric.buildActivity(InAppPurchaseActivity.class).setup().get();
        idle();
        // An already-owned item shows its message and also saves the purchase flag as true.
        shop.onStateChange(BillingHandler.State.ITEM_ALREADY_OWNED);
        assertEquals("Already Purchased.", alert());
        assertTrue(Utils.getSelectedItemStatus("InAppPurchaseStatus", app));

        shop.onStateChange(BillingHandler.State.SERVICE_DISCONNECTED);
        assertEquals("Service Disconnected", alert());
        shop.onStateChange(BillingHandler.State.ITEM_UNAVAILABLE);
        assertEquals("Item Unavailable", alert());
    }
}
