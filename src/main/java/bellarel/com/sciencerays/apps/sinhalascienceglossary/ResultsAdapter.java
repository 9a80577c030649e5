/*
 * Renders glossary entries as cards with favorite, copy and share icons. On binding, the adapter
 * fills each card's texts and marks the favorite icon from the "Favs" preferences. Those
 * preferences map a row id to its trimmed English word. The icon's touch listener adds or removes
 * that key, and FavoritesFragment later reads the same keys back. The card layout is chosen from
 * SinhalaSearchFragment.languageCode when each holder is created.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ResultViewHolder> {

    private List<GlossaryEntry> items;

    /**
     * The list is stored as given, not copied, so changes the caller makes to it change what this
     * adapter shows.
     */
    public ResultsAdapter(List<GlossaryEntry> items) {
        this.items = items;
    }

    /**
     * apply writes asynchronously and exists from API level 9, which is why the version check
     * guards it.
     */
    static void removeFavorite(String rowId) {
        Context context = MainActivity.getAppContext();
        SharedPreferences sharedPref = context.getSharedPreferences("Favs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(rowId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        }
        MainActivity.showSnackbar("Removed from Favorite Words");
    }

    /**
     * commit writes synchronously, so isFavorite sees the new key on the next bind.
     */
    static void addFavorite(String rowId, String english) {
        Context context = MainActivity.getAppContext();
        SharedPreferences sharedPref = context.getSharedPreferences("Favs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(rowId, english.trim()).commit();
        MainActivity.showSnackbar("Added to Favorite Words");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The Sinhala card layout is used only when languageCode is exactly "SI"; any other value gets
     * the English layout.
     */
    public ResultViewHolder createHolder(ViewGroup parent, int viewType) {
        View v;
        if (SinhalaSearchFragment.languageCode.equals("SI")) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.si_results_card, parent,
                    false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.en_results_card, parent,
                    false);
        }
        return new ResultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ResultViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(final ResultViewHolder holder, int position) {

        // The row id is shown in the card because the favorite listener later reads it back as the
        // preferences key.
        final GlossaryEntry entry = items.get(position);
        holder.englishText.setText(entry.english);
        holder.rowIdText.setText(entry.rowId);
        holder.sinhalaText.setText(entry.sinhala);
        holder.categoryText.setText(entry.category);
        holder.favIcon.setSelected(isFavorite(entry.rowId));
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Checks membership by key only; the stored English value is not compared.
     */
    public boolean isFavorite(String rowId) {
        Context context = MainActivity.getAppContext();
        SharedPreferences sharedPref = context.getSharedPreferences("Favs", Context.MODE_PRIVATE);
        return sharedPref.contains(rowId);
    }


    /**
     * Holds a card's views and wires its three icons. The listeners read the card's text views at
     * touch time, so they act on whichever entry is currently bound.
     */
    public static class ResultViewHolder extends RecyclerView.ViewHolder {

        final ImageView favIcon;
        final ImageView copyIcon;
        final ImageView shareIcon;
        protected TextView englishText;
        protected TextView sinhalaText;
        protected TextView categoryText;
        protected TextView rowIdText;

        public ResultViewHolder(View itemView) {
            super(itemView);
            rowIdText = itemView.findViewById(R.id.Row);
            englishText = itemView.findViewById(R.id.English_Meaning);
            sinhalaText = itemView.findViewById(R.id.Sinhala_Meaning);
            categoryText = itemView.findViewById(R.id.Category);
            favIcon = itemView.findViewById(R.id.fav_icon);
            copyIcon = itemView.findViewById(R.id.copy_icon);
            shareIcon = itemView.findViewById(R.id.share_icon);
            shareIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Shares the bound card's text as "English - Sinhala".
                    MainActivity.shareApp(englishText.getText().toString()
                            + " - " + sinhalaText.getText().toString());
                    // Returning false leaves the touch unconsumed, so the view's own handling
                    // still runs.
                    return false;
                }
            });
            copyIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    MainActivity.copyToClipboard(MainActivity.getAppContext(),
                            englishText.getText().toString() + " - " +
                                    sinhalaText.getText().toString());
                    return false;
                }
            });
            favIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The key is the row id shown in rowIdText. The value stored is the English
                    // text.
                    String rowId = rowIdText.getText().toString();
                    String english = englishText.getText().toString();
                    // The selected state mirrors whether the row is stored in "Favs", so it
                    // decides whether this touch removes or adds the favorite.
                    if (favIcon.isSelected()) {
                        favIcon.setSelected(false);
                        ResultsAdapter.removeFavorite(rowId);
                    } else {
                        favIcon.setSelected(true);
                        ResultsAdapter.addFavorite(rowId, english);
                    }
                    return false;
                }
            });
        }
    }
}
