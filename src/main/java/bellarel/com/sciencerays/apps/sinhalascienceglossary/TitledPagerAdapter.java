/*
 * Supplies the two search pages and their tab titles to a ViewPager, and keeps
 * SinhalaSearchFragment.languageCode in step with whichever page is current.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * The search pages: page 0 is English, page 1 Sinhala, titled from titles.
 */
public class TitledPagerAdapter extends FragmentPagerAdapter {

    private final CharSequence[] titles;
    private final int count;

    /**
     * titles must hold at least count entries, since getPageTitle indexes it by page position.
     */
    public TitledPagerAdapter(FragmentManager fragmentManager, CharSequence[] titles, int count) {
        super(fragmentManager);
        this.titles = titles;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 gets a Sinhala page; FragmentPagerAdapter calls this only
        // when it holds no fragment for the position yet.
        if (position == 0) {
            return new EnglishSearchFragment();
        }
        return new SinhalaSearchFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * The page that shows sets the language that searches, suggestions and cards use.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this as a page becomes current, so choosing a tab switches the code
        // before any search; any position other than 1 means English.
        SinhalaSearchFragment.languageCode = position == 1 ? "SI" : "EN";
    }
}
