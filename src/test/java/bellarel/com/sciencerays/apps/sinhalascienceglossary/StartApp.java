/*
 * Prints the title and tabs, marking the one showing. If the search system property is set, it
 * searches that word on the matching tab and prints each card as English - Sinhala (Category),
 * followed by any snackbar.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static bellarel.com.sciencerays.apps.sinhalascienceglossary.AppDriver.text;

/**
 * Starts the app: launches MainActivity under Robolectric, its host on these machines, and prints
 * what its screen shows. With -Dsearch=WORD it searches WORD on the tab of its language and
 * prints the cards. Not one of the tests: run it by name, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class StartApp {

    @Test
    public void start() {
        AppDriver app = new AppDriver();
        System.out.println(app.title());
        SlidingTabLayout tabs = app.activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            System.out.println("  tab " + tab.getText() + (tab.isSelected() ? " (showing)" : ""));
        }
        // An empty property means only the screen is printed.
        String word = System.getProperty("search", "");
        if (word.isEmpty()) {
            return;
        }
        // A first character in the Unicode Sinhala block selects the Sinhala tab; anything else
        // searches in English.
        boolean sinhala = Character.UnicodeBlock.of(word.charAt(0)) == Character.UnicodeBlock.SINHALA;
        System.out.println("search " + word + ":");
        for (View card : AppDriver.search(app.page(sinhala ? 1 : 0), word)) {
            System.out.println("  " + text(card, R.id.English_Meaning) + " - "
                    + text(card, R.id.Sinhala_Meaning) + " (" + text(card, R.id.Category) + ")");
        }
        // A snackbar such as the no-results message is printed after the cards; null means none
        // showed.
        String snackbar = app.snackbar();
        if (snackbar != null) {
            System.out.println("  " + snackbar);
        }
    }
}
