/*
 * Checks the search screen through AppDriver: the opening tab, English and Sinhala searches with
 * their ranking and card layout, and the suggestions that drop down while typing. Each test starts
 * a fresh activity on a tall 2400dp screen so that every result card is laid out. Suggestions are
 * filtered on a worker thread, so the suggestions helper focuses the box and awaits the popup
 * before reading the adapter.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static bellarel.com.sciencerays.apps.sinhalascienceglossary.AppDriver.await;
import static bellarel.com.sciencerays.apps.sinhalascienceglossary.AppDriver.search;
import static bellarel.com.sciencerays.apps.sinhalascienceglossary.AppDriver.searchBox;
import static bellarel.com.sciencerays.apps.sinhalascienceglossary.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class SearchTest {

    private AppDriver app;

    @Before
    public void start() {
        app = new AppDriver();
    }

    /** True when the card puts its Sinhala term above its English one. */
    private static boolean sinhalaCard(View card) {
        // Both terms share one LinearLayout, so their child indexes give their top-to-bottom order
        // on the card.
        LinearLayout texts = (LinearLayout) card.findViewById(R.id.Sinhala_Meaning).getParent();
        return texts.indexOfChild(card.findViewById(R.id.Sinhala_Meaning))
                < texts.indexOfChild(card.findViewById(R.id.English_Meaning));
    }

    @Test
    public void opensOnTheEnglishTabOfTheSearchScreen() {
        // The app opens on the search screen with two tabs, English selected and current, and
        // languageCode at its starting "EN".
        assertEquals("Sinhala Science Glossary", app.title());
        SlidingTabLayout tabs = app.activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getChildCount());
        assertEquals("English", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Sinhala", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertEquals(0, ((ViewPager) app.activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("EN", SinhalaSearchFragment.languageCode);
    }

    @Test
    public void englishSearchRanksExactThenPrefixThenContainingAndSavesTheFirstInRecents() {
        // Cards come in rank order: the exact match, then words beginning with the text, then
        // words containing it.
        List<View> cards = search(app.page(0), "ion");
        assertEquals(5, cards.size());
        assertEquals("ion", text(cards.get(0), R.id.English_Meaning));
        assertEquals("අයනය", text(cards.get(0), R.id.Sinhala_Meaning));
        assertEquals("Chemistry", text(cards.get(0), R.id.Category));
        assertEquals("ionic", text(cards.get(1), R.id.English_Meaning));
        assertEquals("cation", text(cards.get(2), R.id.English_Meaning));
        for (View card : cards) {
            assertTrue(text(card, R.id.English_Meaning).contains("ion"));
            assertTrue(!sinhalaCard(card));
        }
        // Only the first card, ion under key "1", is saved to Hist.
        assertEquals(1, app.activity.getSharedPreferences("Hist", Context.MODE_PRIVATE).getAll().size());
        assertTrue(app.activity.getSharedPreferences("Hist", Context.MODE_PRIVATE).contains("1"));

        // A query containing an apostrophe must give no cards and the no-results snackbar, and
        // must not throw.
        assertEquals(0, search(app.page(0), "it's").size());
        assertEquals("No results found", app.snackbar());
    }

    @Test
    public void sinhalaSearchMatchesTheSinhalaColumnOnSinhalaCards() {
        View page = app.page(1);
        // Tapping the Sinhala tab has already set languageCode before any search runs.
        assertEquals("SI", SinhalaSearchFragment.languageCode);
        List<View> cards = search(page, "අයන");
        // On the Sinhala tab the search matches the Sinhala column: both cards' Sinhala terms
        // begin with the typed text, and each card puts Sinhala above English.
        assertEquals(2, cards.size());
        assertEquals("අයනය", text(cards.get(0), R.id.Sinhala_Meaning));
        assertEquals("ion", text(cards.get(0), R.id.English_Meaning));
        assertEquals("අයනික", text(cards.get(1), R.id.Sinhala_Meaning));
        assertTrue(sinhalaCard(cards.get(0)));
        assertEquals(FontLoader.getInstance(app.activity).getTypeface(), searchBox(page).getTypeface());

        // A Sinhala term typed in full comes back as the first card.
        assertEquals("ජානය", text(search(page, "ජානය").get(0), R.id.Sinhala_Meaning));
    }

    /** Types into the box and returns the words that drop down, each beginning with the text. */
    private static List<String> suggestions(AutoCompleteTextView box, String typed) throws Exception {
        // AutoCompleteTextView shows its drop-down only while it has focus.
        box.requestFocus();
        box.setText(typed);
        // Filtering runs on a worker thread, so the popup appears only after await has idled the
        // published results in.
        await(box::isPopupShowing);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            words.add(box.getAdapter().getItem(i).toString());
            assertTrue(words.get(i).startsWith(typed));
        }
        return words;
    }

    @Test
    public void typingSuggestsUpToFiveWordsOfTheTabsLanguageAndPickingOneSearchesIt() throws Exception {
        View page = app.page(0);
        AutoCompleteTextView box = searchBox(page);
        // Takes the second suggestion for "e" as the word to pick from the list.
        String word = suggestions(box, "e").get(1);
        assertEquals(5, box.getAdapter().getCount());
        // The drop-down is a ListPopupWindow, and clicking its row 1 is how a user picks that
        // suggestion.
        ListView list = shadowOf(app.activity.getApplication()).getLatestListPopupWindow().getListView();
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(word, box.getText().toString());
        List<View> cards = AppDriver.cards(page.findViewById(R.id.results));
        assertEquals(word, text(cards.get(0), R.id.English_Meaning));

        // The Sinhala tab suggests Sinhala words; the glossary has four that begin with the letter
        // typed, fewer than the cap of five.
        assertEquals(4, suggestions(searchBox(app.page(1)), "අ").size());
    }
}
