/*
 * Lists the words the user marked as favorites. The row ids are the keys of the "Favs" preferences
 * written by ResultsAdapter. loadFavorites looks each one up through the helper shared from
 * EnglishSearchFragment, and the resulting entries fill a vertical RecyclerView. An empty list
 * triggers a snackbar.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoritesFragment extends Fragment {

    /**
     * Copied when this fragment is constructed, so EnglishSearchFragment must already have created
     * the helper.
     */
    GlossaryDatabaseHelper glossary = EnglishSearchFragment.glossary;

    private List<GlossaryEntry> loadFavorites(int limit) {
        SharedPreferences sharedPref = MainActivity.getAppContext().getSharedPreferences("Favs",
                Context.MODE_PRIVATE);
        List<GlossaryEntry> entries = new ArrayList<>();
        // Entries follow the iteration order of the map from getAll. A row id with no matching row
        // comes back from getWordById as "Nope" with null text fields. A thrown SQLException
        // leaves every field null. In both cases the entry is still added.
        for (Map.Entry savedEntry : sharedPref.getAll().entrySet()) {
            GlossaryEntry resultEntry = new GlossaryEntry();
            try {
                String[] word = glossary.getWordById((String) savedEntry.getKey());
                resultEntry.rowId = word[0];
                resultEntry.english = word[1];
                resultEntry.sinhala = word[2];
                resultEntry.category = word[3];
            } catch (SQLException ignored) {
            }
            entries.add(resultEntry);
        }
        return entries;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) getActivity();
        assert activity.getSupportActionBar() != null;
        activity.getSupportActionBar().setTitle("Favorite Words");
        RecyclerView recyclerView = view.findViewById(R.id.cardList);
        // Tells the RecyclerView that adapter changes don't alter its own size, which spares it
        // layout passes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ResultsAdapter adapter = new ResultsAdapter(loadFavorites(10));
        recyclerView.setAdapter(adapter);
        if (adapter.getItemCount() == 0) {
            MainActivity.showSnackbar("No Favorite Words Found");
        }
        return view;
    }
}
