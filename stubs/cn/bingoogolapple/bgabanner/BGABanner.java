// Stand-in for the BGABanner library (cn.bingoogolapple.bgabanner), which no package registry
// serves: only the members this app calls.
package cn.bingoogolapple.bgabanner;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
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
 * enter view (and the skip view, if any) is looked up by id in the pages, then in the activity;
 * tapping it calls GuideDelegate.onClickEnterOrSkip. An enter view that lies outside the pages
 * is shown only on the last page. It takes no XML attributes of its own.
 */
public class BGABanner extends FrameLayout {

    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    private final ViewPager viewPager;
    private final List<View> views = new ArrayList<>();
    private View outsideEnterView;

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

    /** Ids of the enter and skip views (0 for none) and the delegate their taps call. */
    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, final GuideDelegate delegate) {
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickEnterOrSkip();
                }
            }
        };
        outsideEnterView = null;
        for (int id : new int[]{enterResId, skipResId}) {
            if (id == 0) {
                continue;
            }
            boolean inPages = false;
            for (View page : views) {
                View found = page.findViewById(id);
                if (found != null) {
                    found.setOnClickListener(click);
                    inPages = true;
                }
            }
            Activity activity = activity();
            View outside = inPages || activity == null ? null : activity.findViewById(id);
            if (outside != null) {
                outside.setOnClickListener(click);
                if (id == enterResId) {
                    outsideEnterView = outside;
                }
            }
        }
        updateEnterView();
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private void updateEnterView() {
        if (outsideEnterView != null) {
            boolean last = viewPager.getCurrentItem() == views.size() - 1;
            outsideEnterView.setVisibility(last ? View.VISIBLE : View.GONE);
        }
    }
}
