/*
 * Shows ten random glossary words. onCreateView sets up an empty vertical list and starts
 * LoadRandomTask. The task queries the shared helper and builds the adapter off the main thread,
 * then attaches the adapter to the list back on the main thread. The list stays empty until the
 * task finishes.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RandomFragment extends Fragment {

    /**
     * Written by the background task and read in onPostExecute, so it reaches the list only after
     * loading ends.
     */
    ResultsAdapter adapter;
    RecyclerView resultsView;
    /**
     * Copied from EnglishSearchFragment when this fragment is constructed, so that helper must
     * exist by then.
     */
    GlossaryDatabaseHelper glossary = EnglishSearchFragment.glossary;


    private List<GlossaryEntry> loadRandomWords() {
        Cursor cursor = glossary.randomWords();
        List<GlossaryEntry> entries = new ArrayList<>();
        while (cursor.moveToNext()) {
            GlossaryEntry resultEntry = new GlossaryEntry();
            resultEntry.rowId = cursor.getString(0);
            resultEntry.english = cursor.getString(1);
            // Only the Sinhala text is trimmed; the other columns are kept as stored.
            resultEntry.sinhala = cursor.getString(2).trim();
            resultEntry.category = cursor.getString(3);
            entries.add(resultEntry);
        }
        cursor.close();
        return entries;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_random, container, false);
        android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) getActivity();
        assert activity.getSupportActionBar() != null;
        activity.getSupportActionBar().setTitle("Random Words");
        resultsView = view.findViewById(R.id.cardList);
        resultsView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        resultsView.setLayoutManager(layoutManager);
        // The string argument is passed along but never read by the task.
        new LoadRandomTask().execute("");
        return view;
    }

    /**
     * The String result "Executed" only marks completion; showResults ignores it.
     */
    private class LoadRandomTask extends AsyncTask<String, Integer, String> {

        protected String loadRandomInBackground(String... string) {
            adapter = new ResultsAdapter(loadRandomWords());
            return "Executed";
        }

        protected void showResults(String result) {
            resultsView.setAdapter(adapter);
        }

        /**
         * Runs on a worker thread so the random query doesn't block the UI.
         */
        @Override
        protected String doInBackground(String... params) {
            return loadRandomInBackground(params);
        }

        /**
         * Runs on the main thread, where changing the RecyclerView is allowed.
         */
        @Override
        protected void onPostExecute(String result) {
            showResults(result);
        }
    }
}
