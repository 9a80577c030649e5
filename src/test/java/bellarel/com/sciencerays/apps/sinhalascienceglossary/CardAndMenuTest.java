/*
 * Checks, through AppDriver, what each result card's icons and each options-menu screen do. This
 * covers favourites and recents saved in shared preferences, random words, clipboard and share
 * output, the keyboard and about screens, and clearing saved data. Each test starts a fresh
 * activity, and the tall 2400dp screen lets every card be laid out so that cards sees them all.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static bellarel.com.sciencerays.apps.sinhalascienceglossary.AppDriver.await;
import static bellarel.com.sciencerays.apps.sinhalascienceglossary.AppDriver.cards;
import static bellarel.com.sciencerays.apps.sinhalascienceglossary.AppDriver.search;
import static bellarel.com.sciencerays.apps.sinhalascienceglossary.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class CardAndMenuTest {

    private AppDriver app;

    @Before
    public void start() {
        app = new AppDriver();
    }

    /**
     * The preference files "Favs" and "Hist" hold the favourite and recent words; the card for
     * "ion" is stored under key "1".
     */
    private SharedPreferences saved(String name) {
        return app.activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * English terms of every card on the current screen, collected as a set so that the screen's
     * listing order does not matter.
     */
    private Set<String> englishOnScreen() {
        Set<String> words = new HashSet<>();
        for (View card : cards(app.screen().getView())) {
            words.add(text(card, R.id.English_Meaning));
        }
        return words;
    }

    @Test
    public void favIconAddsTheWordAndTouchedAgainRemovesIt() {
        // The first card for "ion" is the exact word ion, ranked ahead of longer matches.
        ImageView fav = search(app.page(0), "ion").get(0).findViewById(R.id.fav_icon);
        app.tap(fav);
        assertTrue(saved("Favs").contains("1"));
        // The icon's selected state mirrors whether the word is in Favs, and each tap flips both
        // together.
        assertTrue(fav.isSelected());
        assertEquals("Added to Favorite Words", app.snackbar());
        app.tap(fav);
        assertFalse(saved("Favs").contains("1"));
        assertFalse(fav.isSelected());
        assertEquals("Removed from Favorite Words", app.snackbar());
    }

    @Test
    public void favoriteWordsListsTheFavouritesOrSaysThereAreNone() {
        app.menu(R.id.action_favorites);
        assertEquals("Favorite Words", app.title());
        // With no favourites saved, the screen is empty and says so in a snackbar.
        assertEquals("No Favorite Words Found", app.snackbar());
        app.menu(R.id.action_search);
        // The third "ion" card, cation, is the one made a favourite, so the list later holds just
        // that word.
        app.tap(search(app.page(0), "ion").get(2).findViewById(R.id.fav_icon));
        app.menu(R.id.action_favorites);
        List<View> cards = cards(app.screen().getView());
        assertEquals(1, cards.size());
        assertEquals("cation", text(cards.get(0), R.id.English_Meaning));
        assertEquals("කැටායනය", text(cards.get(0), R.id.Sinhala_Meaning));
    }

    @Test
    public void recentsWordsListsWhatSearchesSavedOrSaysThereAreNone() {
        app.menu(R.id.action_history);
        assertEquals("Recents Words", app.title());
        assertEquals("No recents words found", app.snackbar());
        app.menu(R.id.action_search);
        search(app.page(0), "gene");
        // Each search saves its first card to Hist, so these two searches save gene and ion.
        search(app.page(0), "ion");
        app.menu(R.id.action_history);
        assertEquals(Set.of("gene", "ion"), englishOnScreen());

        // The search screen made again closes the glossary it replaces and keeps no activity.
        SQLiteDatabase used = EnglishSearchFragment.glossary.getReadableDatabase();
        app.menu(R.id.action_search);
        assertFalse(used.isOpen());
        assertEquals(app.activity.getApplicationContext(), EnglishSearchFragment.glossary.context);
    }

    @Test
    public void searchesKeepTenRecentWordsAndTheNextSearchClearsThem() {
        View page = app.page(0);
        for (String word : new String[] {"ion", "atom", "acid", "force", "mass", "cell", "gene",
                "energy", "enzyme", "density"}) {
            // Ten distinct searches fill Hist to exactly ten entries.
            search(page, word);
        }
        assertEquals(10, saved("Hist").getAll().size());
        // The eleventh search clears Hist instead of adding to it, leaving it empty; only the
        // search after that is saved again.
        search(page, "gravity");
        assertEquals(0, saved("Hist").getAll().size());
        search(page, "gravity");
        assertEquals(1, saved("Hist").getAll().size());
    }

    @Test
    public void randomWordsShowsTenWordsOfTheGlossary() throws Exception {
        app.menu(R.id.action_random);
        assertEquals("Random Words", app.title());
        RandomFragment random = (RandomFragment) app.screen();
        // The random words are loaded off the main thread, so the test waits for the list's
        // adapter before reading any cards.
        await(() -> random.resultsView.getAdapter() != null);
        assertEquals(10, englishOnScreen().size());
    }

    @Test
    public void copyIconPutsTheCardsWordsOnTheClipboard() {
        app.tap(search(app.page(0), "ion").get(1).findViewById(R.id.copy_icon));
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the English term, a spaced hyphen, then the Sinhala term; sharing
        // sends the same text.
        assertEquals("ionic - අයනික", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareIconOffersTheCardsWordsThroughAChooser() {
        app.tap(search(app.page(0), "ion").get(1).findViewById(R.id.share_icon));
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        // The send intent reaches the activity wrapped in a chooser, as MainActivity.shareApp
        // builds it.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("ionic - අයනික", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void keyboardLayoutAndAboutOpenWithTheirTitles() {
        app.menu(R.id.action_keyboard);
        assertEquals("Sinhala Keyboard Layout", app.title());
        assertNotNull(((ImageView) app.screen().getView()).getDrawable());
        app.menu(R.id.action_about);
        assertEquals("About Us", app.title());
        assertTrue(((TextView) app.screen().getView()).getText().toString().contains("English-Sinhala"));
    }

    @Test
    public void clearSavedDataRemovesTheGlossaryCopyAndTheNextStartCopiesItAgain() throws Exception {
        File folder = app.activity.getDatabasePath("glossary.db").getParentFile();
        app.menu(R.id.action_clear);
        assertEquals("Successfully Cleared saved data", app.snackbar());
        // The folder holding glossary.db is removed off the main thread, so the test waits until
        // it is gone before restarting.
        await(() -> !folder.exists());
        // A second activity runs onCreate again, which copies the glossary back so that search
        // works once more.
        AppDriver restarted = new AppDriver();
        assertTrue(new File(folder, "glossary.db").exists());
        assertEquals("ion", text(search(restarted.page(0), "ion").get(0), R.id.English_Meaning));
    }
}
