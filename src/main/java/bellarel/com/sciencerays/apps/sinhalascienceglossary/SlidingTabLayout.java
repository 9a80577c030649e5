/*
 * Draws a row of text tabs for a ViewPager and an underline indicator beneath the current one.
 * setViewPager builds one tab per adapter page and subscribes to page scrolls. Each scroll stores
 * the position and offset in moveIndicator, which marks the nearest tab selected and requests a
 * redraw. dispatchDraw then paints the indicator between the current tab and the next, in
 * proportion to the offset. setDistributeEvenly must be called before setViewPager, since tab
 * widths are fixed when the tabs are made.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip above the search pages: one tab per page of a ViewPager, titled by its adapter.
 * Tapping a tab shows its page. The selected tab is marked by an indicator in the colorizer's
 * colour, which follows the pager while a page is swiped.
 */
public class SlidingTabLayout extends LinearLayout {

    /**
     * Chooses the indicator colour for the tab the indicator is nearest to; while no colorizer is
     * set, no indicator is drawn at all.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final Paint indicatorPaint = new Paint();
    /**
     * Pixels per dp, used to scale the 14dp tab padding and the 3dp indicator height; at density 2
     * these are 28 and 6 pixels.
     */
    private final float density;
    private boolean distributeEvenly;
    private TabColorizer colorizer;
    private ViewPager viewPager;
    private int scrollPosition;
    private float scrollOffset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // Clears the flag a LinearLayout sets by default that marks it as drawing nothing of its
        // own.
        setWillNotDraw(false);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Removing existing tabs lets a second call rebuild the row instead of appending a second
        // set of tabs.
        removeAllViews();
        viewPager = pager;
        // The pager must already have its adapter, since the adapter's count and page titles build
        // the tabs.
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (14 * density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            if (distributeEvenly) {
                // Zero width with weight 1 gives every tab an equal share of the row; otherwise
                // each tab is as wide as its padded title.
                addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            } else {
                addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                moveIndicator(position, offset);
            }
        });
        // Places the indicator under the page already showing, before any scroll has been
        // reported.
        moveIndicator(pager.getCurrentItem(), 0);
    }

    private void moveIndicator(int position, float offset) {
        scrollPosition = position;
        scrollOffset = offset;
        // Rounding picks the tab that most of the visible page belongs to: position 0 with offset
        // 0.6 selects tab 1, and with offset 0.4 it selects tab 0.
        int selected = Math.round(position + offset);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selected);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so that the indicator lies on top of the tabs.
        super.dispatchDraw(canvas);
        View tab = getChildAt(scrollPosition);
        if (tab == null || colorizer == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getChildAt(scrollPosition + 1);
        // Both edges move toward the next tab. With tab 0 at 0..100, tab 1 at 100..300 and offset
        // 0.5, the indicator spans 50..200. On the last tab there is no next one, so the indicator
        // stays under it.
        if (next != null) {
            left += scrollOffset * (next.getLeft() - left);
            right += scrollOffset * (next.getRight() - right);
        }
        indicatorPaint.setColor(colorizer.getIndicatorColor(Math.round(scrollPosition + scrollOffset)));
        // A strip 3dp high along the layout's bottom edge.
        canvas.drawRect(left, getHeight() - 3 * density, right, getHeight(), indicatorPaint);
    }
}
