/*
 * Hosts the app's screens in one fragment container. onCreate prepares the glossary database and
 * then shows the search screen. Each options-menu item either replaces the container's fragment
 * with a new screen or clears saved data. The static field activity is set in onCreate, and every
 * static helper reaches the live activity through it, so those helpers work only after the first
 * onCreate has run. Fragments and result cards call them without holding a reference to the
 * activity.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.io.IOException;

/**
 * The start: one fragment container, opening on the search screen, and an options menu that
 * opens the other screens. Its static members serve the fragments and the result cards.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The newest instance to run onCreate; each recreation overwrites it, so the static helpers
     * act on the latest activity.
     */
    private static MainActivity activity;

    public static Context getAppContext() {
        return activity.getApplicationContext();
    }

    public static void showSnackbar(String message) {
        // Needs setContentView to have run, since the snackbar is anchored to the container view
        // found through activity.
        Snackbar.make(activity.findViewById(R.id.container), message, Snackbar.LENGTH_SHORT).show();
    }

    public static void shareApp(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever clip was on the system clipboard; the label "word" is not part of the
        // pasted text.
        clipboard.setPrimaryClip(ClipData.newPlainText("word", text));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Comes before the database step so that the snackbar in the catch block can find the
        // container view.
        setContentView(R.layout.activity_main);
        try {
            // The glossary is copied from the assets before the first search.
            new GlossaryDatabaseHelper(this).prepareDatabase();
        } catch (IOException e) {
            showSnackbar("Unable to load the glossary");
        }
        // On a recreation the fragment manager restores the screen that was showing, so a new
        // search screen is added only on a fresh start and never stacked on a restored one.
        if (savedInstanceState == null) {
            show(new SearchFragment());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Favorites, History and Random copy EnglishSearchFragment.glossary when they are
     * constructed, so each screen is created when it is chosen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                show(new SearchFragment());
                return true;
            case R.id.action_favorites:
                show(new FavoritesFragment());
                return true;
            case R.id.action_history:
                show(new HistoryFragment());
                return true;
            case R.id.action_random:
                show(new RandomFragment());
                return true;
            case R.id.action_keyboard:
                show(new KeyboardFragment());
                return true;
            case R.id.action_about:
                show(new AboutFragment());
                return true;
            case R.id.action_clear:
                // Leaves the current screen in place; only the helper's clearing runs.
                new GlossaryDatabaseHelper(this).clearSavedData();
                return true;
            // Returning true marks an item as handled; items this menu does not list go to the
            // superclass.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
