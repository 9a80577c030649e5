/*
 * Displays a static page showing the Sinhala keyboard layout and sets the action bar title when
 * its view is created.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class KeyboardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_keyboard, container, false);
        // The host must be an AppCompatActivity, because the title goes through its support action
        // bar.
        android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) getActivity();
        assert activity.getSupportActionBar() != null;
        activity.getSupportActionBar().setTitle("Sinhala Keyboard Layout");
        return view;
    }
}
