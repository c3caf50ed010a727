// Stand-in for the BGABanner library (cn.bingoogolapple.bgabanner), which no package registry
// serves: only the members this app calls.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide pages to swipe through: a FrameLayout holding a ViewPager over the given views. The
 * enter view, looked up by id in the banner's window, is shown only on the last page; tapping it
 * calls GuideDelegate.onClickEnterOrSkip. It takes no XML attributes of its own.
 */
public class BGABanner extends FrameLayout {

    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    private final ViewPager viewPager;
    private final List<View> views = new ArrayList<>();
    private View enterView;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateEnterView();
            }
        });
    }

    public void setData(List<View> views) {
        this.views.clear();
        this.views.addAll(views);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return BGABanner.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = BGABanner.this.views.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        updateEnterView();
    }

    /**
     * The enter view (beside the banner, in its layout) and the delegate a tap on it calls. The app
     * has no skip view (id 0).
     */
    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, final GuideDelegate delegate) {
        enterView = getRootView().findViewById(enterResId);
        enterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickEnterOrSkip();
            }
        });
        updateEnterView();
    }

    private void updateEnterView() {
        if (enterView != null) {
            boolean last = viewPager.getCurrentItem() == views.size() - 1;
            enterView.setVisibility(last ? View.VISIBLE : View.GONE);
        }
    }
}
