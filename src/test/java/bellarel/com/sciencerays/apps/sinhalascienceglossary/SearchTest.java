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
        LinearLayout texts = (LinearLayout) card.findViewById(R.id.Sinhala_Meaning).getParent();
        return texts.indexOfChild(card.findViewById(R.id.Sinhala_Meaning))
                < texts.indexOfChild(card.findViewById(R.id.English_Meaning));
    }

    @Test
    public void opensOnTheEnglishTabOfTheSearchScreen() {
        assertEquals("Sinhala Science Glossary", app.activity.getSupportActionBar().getTitle());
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
        assertEquals(1, app.activity.getSharedPreferences("Hist", Context.MODE_PRIVATE).getAll().size());
        assertTrue(app.activity.getSharedPreferences("Hist", Context.MODE_PRIVATE).contains("1"));

        assertEquals(0, search(app.page(0), "quark").size());
        assertEquals("No results found", app.snackbar());
    }

    @Test
    public void sinhalaSearchMatchesTheSinhalaColumnOnSinhalaCards() {
        View page = app.page(1);
        assertEquals("SI", SinhalaSearchFragment.languageCode);
        List<View> cards = search(page, "අයන");
        assertEquals(2, cards.size());
        assertEquals("අයනය", text(cards.get(0), R.id.Sinhala_Meaning));
        assertEquals("ion", text(cards.get(0), R.id.English_Meaning));
        assertEquals("අයනික", text(cards.get(1), R.id.Sinhala_Meaning));
        assertTrue(sinhalaCard(cards.get(0)));
        assertEquals(FontLoader.getInstance(app.activity).getTypeface(), searchBox(page).getTypeface());

        assertEquals("ජානය", text(search(page, "ජානය").get(0), R.id.Sinhala_Meaning));
    }

    @Test
    public void typingSuggestsUpToFiveWordsOfTheTabsLanguageAndPickingOneSearchesIt() throws Exception {
        View page = app.page(0);
        AutoCompleteTextView box = searchBox(page);
        box.requestFocus();
        box.setText("e");
        await(() -> box.isPopupShowing());
        assertEquals(5, box.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            assertTrue(box.getAdapter().getItem(i).toString().startsWith("e"));
        }
        String word = box.getAdapter().getItem(1).toString();
        ListView list = shadowOf(app.activity.getApplication()).getLatestListPopupWindow().getListView();
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(word, box.getText().toString());
        List<View> cards = AppDriver.cards(page.findViewById(R.id.results));
        assertEquals(word, text(cards.get(0), R.id.English_Meaning));

        AutoCompleteTextView sinhalaBox = searchBox(app.page(1));
        sinhalaBox.requestFocus();
        sinhalaBox.setText("අ");
        await(() -> sinhalaBox.isPopupShowing());
        assertEquals(4, sinhalaBox.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertTrue(sinhalaBox.getAdapter().getItem(i).toString().startsWith("අ"));
        }
    }
}
