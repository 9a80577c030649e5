/*
 * Hosts the English search page and creates the one GlossaryDatabaseHelper that other screens read
 * through the static field. A search goes from searchResults to queryWords. queryWords turns the
 * helper's cursor rows into GlossaryEntry objects for a ResultsAdapter and records the top hit in
 * the "Hist" preferences. onCreateView must run before any search, because it creates the helper.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class EnglishSearchFragment extends Fragment {

    /**
     * Shared helper. FavoritesFragment, HistoryFragment and RandomFragment copy this reference
     * when they are constructed, so they use whichever instance exists at that moment.
     */
    static GlossaryDatabaseHelper glossary;

    /**
     * History is keyed by row id, so searching the same word again overwrites its entry instead of
     * adding one. The count is taken before writing. With 9 entries a new word makes 10; the next
     * call then finds 10, clears every entry and does not store its own word.
     */
    static void saveHistory(String rowId, String english) {

        Context context = MainActivity.getAppContext();
        SharedPreferences sharedPref = context.getSharedPreferences("Hist", Context.MODE_PRIVATE);
        int size = sharedPref.getAll().size();
        SharedPreferences.Editor editor = sharedPref.edit();
        if (size < 10) {
            editor.putString(rowId, english).commit();
        } else {
            editor.clear().commit();
        }
    }

    /**
     * An empty result still returns an adapter, so the caller always gets something to attach;
     * only a snackbar reports the miss.
     */
    public static ResultsAdapter searchResults(String query) {
        ResultsAdapter adapter = new ResultsAdapter(queryWords(query));
        if (adapter.getItemCount() == 0) {
            MainActivity.showSnackbar("No results found");
        }
        return adapter;
    }

    /**
     * Columns arrive as rowid, EN, SI, CA from searchContaining. Only the first row, the
     * best-ranked one, is saved to history, with its English text trimmed.
     */
    protected static List<GlossaryEntry> queryWords(String query) {
        Cursor cursor = glossary.searchContaining(query);
        List<GlossaryEntry> entries = new ArrayList<>();
        boolean firstResult = true;
        while (cursor.moveToNext()) {
            GlossaryEntry resultEntry = new GlossaryEntry();
            resultEntry.rowId = cursor.getString(0);
            resultEntry.english = cursor.getString(1);
            resultEntry.sinhala = cursor.getString(2).trim();
            resultEntry.category = cursor.getString(3);
            entries.add(resultEntry);
            if (firstResult) {
                saveHistory(cursor.getString(0), cursor.getString(1).trim());
                firstResult = false;
            }
        }
        cursor.close();
        return entries;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.english, container, false);
        SinhalaSearchFragment sinhalaSearchFragment = new SinhalaSearchFragment();
        sinhalaSearchFragment.bindViews(view);

        // Closing the previous helper before replacing it keeps a repeated view creation from
        // leaving the old one open.
        if (glossary != null) {
            glossary.close();
        }
        //noinspection ConstantConditions
        glossary = new GlossaryDatabaseHelper(getActivity().getApplicationContext());
        return view;
    }
}
