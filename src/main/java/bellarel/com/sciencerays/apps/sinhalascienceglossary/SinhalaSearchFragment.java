/*
 * Builds the Sinhala search page and supplies the wiring that both search pages share: a search
 * box whose search action fills a results list, and whose drop-down offers prefix suggestions from
 * the shared glossary. The static languageCode is switched by the pager adapter as pages change,
 * and it decides which column the suggestions read, so one filter serves both tabs. Searches are
 * delegated to EnglishSearchFragment.searchResults. The suggestion filter queries
 * EnglishSearchFragment.glossary, which must be set before the user types.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SinhalaSearchFragment extends Fragment {

    /**
     * "EN" while the English tab shows and "SI" while the Sinhala tab shows. TitledPagerAdapter
     * sets it; the queries and ResultsAdapter read it.
     */
    static String languageCode = "EN";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sinhala, container, false);
        bindViews(view);
        TextView searchBox = view.findViewById(R.id.search_box);
        // The typeface is set here rather than in bindViews, so the shared wiring leaves the
        // English box's typeface alone.
        searchBox.setTypeface(FontLoader.getInstance(getActivity()).getTypeface());
        return view;
    }

    /**
     * Wires a search page, English or Sinhala: the keyboard's search action lists the results of
     * the typed text, and while the user types the box suggests words that begin with it; picking
     * one searches it. Reads only the view, since EnglishSearchFragment calls it on an instance
     * that is never attached.
     */
    void bindViews(View view) {
        final AutoCompleteTextView searchBox = view.findViewById(R.id.search_box);
        final RecyclerView resultsView = view.findViewById(R.id.results);
        resultsView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        searchBox.setAdapter(suggestions(view.getContext()));
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so the view's default handling still runs;
                // only the search action replaces the results list's adapter with a new one built
                // for the typed text.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                resultsView.setAdapter(EnglishSearchFragment.searchResults(v.getText().toString()));
                return true;
            }
        });
        searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // By the time this runs the box already holds the picked suggestion, so reading
                // its text searches that word; the first card then shows it.
                resultsView.setAdapter(EnglishSearchFragment.searchResults(searchBox.getText().toString()));
            }
        });
    }

    /**
     * Up to 5 words, in the language of the tab that shows, that begin with the typed text.
     */
    private static ArrayAdapter<String> suggestions(Context context) {
        // getFilter is overridden because ArrayAdapter's own filter only narrows the adapter's
        // current list, which starts empty; this filter fetches words from the database on each
        // change of the text instead.
        return new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line) {
            private final Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> words = new ArrayList<>();
                    // Column 2 is read on the Sinhala tab and column 1 otherwise. Since
                    // languageCode is read on every filtering, switching tabs takes effect at the
                    // next keystroke.
                    int column = languageCode.equals("SI") ? 2 : 1;
                    Cursor cursor = EnglishSearchFragment.glossary.searchPrefix(constraint.toString());
                    // performFiltering runs on the filter's worker thread, so the query does not
                    // block typing; the cursor is closed once every row has been copied into
                    // words.
                    while (cursor.moveToNext()) {
                        words.add(cursor.getString(column));
                    }
                    cursor.close();
                    FilterResults results = new FilterResults();
                    results.values = words;
                    results.count = words.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread with the worker's list; clearing first keeps the
                    // previous keystroke's words out of the drop-down.
                    clear();
                    addAll((List<String>) results.values);
                }
            };

            @Override
            public Filter getFilter() {
                return filter;
            }
        };
    }
}
