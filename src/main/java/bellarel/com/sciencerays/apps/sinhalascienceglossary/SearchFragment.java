/*
 * Shows the main search screen with two swipeable tabs, English and Sinhala. A TitledPagerAdapter
 * built from the titles and tab count supplies the pages. The SlidingTabLayout is attached to the
 * ViewPager so tab headers and swipes stay in step.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SearchFragment extends Fragment {

    CharSequence tabTitles[] = {"English", "Sinhala"};
    int tabCount = 2;

    TitledPagerAdapter pagerAdapter;
    ViewPager viewPager;
    SlidingTabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) getActivity();
        assert activity.getSupportActionBar() != null;
        activity.getSupportActionBar().setTitle("Sinhala Science Glossary");

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pagerAdapter = new TitledPagerAdapter(getChildFragmentManager(), tabTitles, tabCount);
        viewPager = view.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setDistributeEvenly(true);

        // Every tab gets the same accent indicator color, whatever its position.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.colorAccent);
            }
        });

        tabLayout.setViewPager(viewPager);
        return view;
    }
}
