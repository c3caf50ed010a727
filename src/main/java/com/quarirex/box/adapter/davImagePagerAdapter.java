/*
 * Pages through remote images in a ViewPager, building a fresh PhotoView page for each position
 * and loading it with Glide from ConstantPool.getUrl() plus the bean's file path. A progress
 * indicator covers each page until Glide reports success or failure. Tapping a page asks
 * ShowDavPhotoActivity to toggle its display when that activity is alive. Pages are keyed by their
 * own root view, and getItemPosition forces every page to be rebuilt whenever setData notifies a
 * change.
 */
package com.quarirex.box.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bm.library.PhotoView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quarirex.box.R;
import com.quarirex.box.activity.ShowDavPhotoActivity;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.event.GlideApp;
import com.quarirex.box.event.davFileBean;

import java.io.File;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class davImagePagerAdapter extends PagerAdapter {
    private List<davFileBean> alist;
    private Context mContext;
    File cacheDir;

    public davImagePagerAdapter(List<davFileBean> alist, Context context) {
        this.alist = alist;
        this.mContext = context;
        // Creates the sskfile/cache folder under external storage each time an adapter is built;
        // mkdirs leaves an existing folder as it is.
        cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sskfile/cache");
        cacheDir.mkdirs();
    }

    public void setData(List<davFileBean> alist) {
        this.alist = alist;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged, so the pages show the new list instead of the old beans.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return alist.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        // Each page gets its own holder, which the Glide listener captures, so the callback hides
        // the spinner of the page it was started for.
        final HolderView holderView = new HolderView();
        View view = View.inflate(mContext, R.layout.item_pager_image, null);
        holderView.photoView = view.findViewById(R.id.photoView);
        holderView.ps_loading = view.findViewById(R.id.donut_progress);
        holderView.photoView.enable();
        holderView.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ShowDavPhotoActivity.instance != null) ShowDavPhotoActivity.instance.setShowView();
            }
        });

        davFileBean fileBean = alist.get(position);
        GlideApp.with(mContext)
                .load(ConstantPool.getUrl() + fileBean.getFile_path())
                .centerInside()
                .error(R.mipmap.error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error image itself, without the
                        // loading indicator.
                        holderView.ps_loading.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded image into the PhotoView as
                        // usual.
                        holderView.ps_loading.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holderView.photoView);
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    static class HolderView {
        PhotoView photoView;
        MaterialProgressBar ps_loading;

    }


}
