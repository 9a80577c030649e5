/*
 * Drives the real app in Robolectric tests. The constructor launches MainActivity and makes its
 * window visible, and the methods act through the same views a user touches, running the main
 * looper after each step so posted work reaches the screen. A test calls page to pick a tab, then
 * search or tap to act, then cards, text and snackbar to read the outcome. await covers work done
 * on background threads, which a single idle cannot wait for.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.os.Looper;
import android.support.design.R.id;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uses the app as a person would: starts MainActivity under Robolectric, taps tabs, menu items
 * and icons, types into the search boxes and reads the cards and snackbars that show.
 */
final class AppDriver {

    final MainActivity activity;

    AppDriver() {
        // setup takes the activity through create, start, resume and visible; window focus is then
        // given, so views that depend on focus behave as on a device.
        activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        // As the window manager does when it shows the window, so that a search box's suggestions
        // drop down.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle();
    }

    static void idle() {
        // Runs the tasks due on the main looper so that posted updates reach the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until work that background threads finish is shown. */
    static void await(BooleanSupplier shown) throws InterruptedException {
        // Checks up to 250 times, 20 ms apart, about five seconds in all, idling between checks so
        // results posted back to the main thread are applied.
        for (int i = 0; i < 250 && !shown.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("nothing showed in time", shown.getAsBoolean());
    }

    String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    void menu(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    /** Taps tab 0 (English) or 1 (Sinhala) and returns the view of its page. */
    View page(int position) {
        SearchFragment search = (SearchFragment) screen();
        // Clicking the tab sets the pager's current item, which also switches languageCode through
        // the adapter.
        search.tabLayout.getChildAt(position).performClick();
        idle();
        for (Fragment page : search.getChildFragmentManager().getFragments()) {
            // Position 0 wants the English page; any other position takes the first child page
            // that is not English.
            if ((position == 0) == (page instanceof EnglishSearchFragment)) {
                return page.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    static AutoCompleteTextView searchBox(View page) {
        return (AutoCompleteTextView) page.findViewById(R.id.search_box);
    }

    /** Types the text, presses the keyboard's search action and returns the cards that show. */
    static List<View> search(View page, String text) {
        searchBox(page).setText(text);
        searchBox(page).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return cards(page.findViewById(R.id.results));
    }

    static List<View> cards(View list) {
        // Idling first lets the RecyclerView lay out its new adapter. Only children laid out on
        // screen are counted, which is why the tests use a 2400dp-high screen.
        idle();
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++) {
            cards.add(((RecyclerView) list).getChildAt(i));
        }
        return cards;
    }

    static String text(View card, int textId) {
        return ((TextView) card.findViewById(textId)).getText().toString();
    }

    /** A finger put down on the view and lifted, sent through the window as a touch comes. */
    void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, so the touch reaches it through the window's
        // own hit testing.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 50 ms, well under the long-press timeout, so the view counts
        // it as a click.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The text of the newest snackbar, once it has had time to replace an older one. */
    String snackbar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Searches from the last child of the content view down, so the most recently added
        // snackbar is found first; null is returned when none is showing.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            TextView text = content.getChildAt(i).findViewById(id.snackbar_text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }
}
