/*
 * Pages through local image files, each page a PhotoView loaded through GlideApp with loading and
 * error images. A tap calls setShowView on ShowPhonePhotoActivity when its static instance is set.
 */
package com.quarirex.box.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bm.library.PhotoView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quarirex.box.R;
import com.quarirex.box.activity.ShowPhonePhotoActivity;
import com.quarirex.box.event.GlideApp;

import java.io.File;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class PhoneImagePagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<File> alist;
    File cacheDir;

	public PhoneImagePagerAdapter(List<File> alist, Context context) {
		this.alist = alist;
		mContext = context;
        // Makes the sskfile/cache folder and any missing parents under external storage, and
        // mkdirs does nothing if the folder already exists.
        cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sskfile/cache");
        cacheDir.mkdirs();
	}

	public void setData(List<File> alist) {
		this.alist = alist;
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE for every page makes the ViewPager destroy and recreate all pages on each
		// notifyDataSetChanged, so setData redraws even pages whose position did not change.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		return alist.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		HolderView holderView = new HolderView();
		// A fresh page view is inflated for each position and is itself the key object returned to
		// the pager. That is why isViewFromObject compares by identity and destroyItem removes the
		// object directly.
		View view = View.inflate(mContext, R.layout.item_pager_image, null);
		holderView.photoView = view.findViewById(R.id.photoView);
		holderView.ps_loading = view.findViewById(R.id.donut_progress);
		holderView.photoView.enable();

		holderView.photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShowPhonePhotoActivity.instance != null) {
					ShowPhonePhotoActivity.instance.setShowView();
				}

			}
		});
		File file = alist.get(position);
		holderView.ps_loading.setVisibility(View.GONE);
        GlideApp.with(mContext).load(file).
                placeholder(R.mipmap.loading).error(R.mipmap.error).
                centerInside()
                .diskCacheStrategy(DiskCacheStrategy.ALL).

                into(holderView.photoView);
        container.addView(view);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	static class HolderView {

		PhotoView photoView;
		MaterialProgressBar ps_loading;
	}
}
