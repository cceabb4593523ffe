/*
 * Builds a list whose first row is a share-result header and whose later rows each show one entry
 * of the application's shareAdList, so every ad index is the row position minus one. The first
 * view this adapter produces goes to ViewInitListener.initView, and the initialized flag records
 * that this has happened. Clicking an ad records its package name, then opens its click URL. Play
 * Store links are sent to the Play Store app when it is present, or rewritten as a market details
 * URI when it is not. If no activity can handle the intent, a fixed Play URL is opened instead.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.ads.AdMySelfControl;

public class ShareResultAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Receives the inflated header view so the host can set it up.
	 */
	private ViewInitListener listener;
	
	/**
	 * Set once a view has been passed to the listener. Because the field is public, callers can
	 * also read or reset it.
	 */
	public boolean initialized = false;

	public ShareResultAdapter(Context context,ViewInitListener listener){
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		int size ;
		// A null ad list still gives one row, the header. For example, three ads give four rows.
		if(VideoEditorApplication.getInstance().shareAdList == null) {
			size = 1;
		} else {
			size = VideoEditorApplication.getInstance().shareAdList.size() + 1;
		}
		return size;
	}
	
	@Override
	public Object getItem(int position) {
		// position 0 is the header, the ads follow from position 1
		return position==0?"":VideoEditorApplication.getInstance().shareAdList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AdViewHolder holder;
		// The header is never recycled. It is inflated again each time position 0 is bound and
		// passed to initView every time.
		if(position == 0) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_share_result, parent, false);
			LinearLayout adAppsLayout = (LinearLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.la_share_ad_apps);
			// The ad-apps section appears only when at least one ad exists.
			if (VideoEditorApplication.getInstance().shareAdList != null && VideoEditorApplication.getInstance().shareAdList.size() != 0) {
				adAppsLayout.setVisibility(View.VISIBLE);
			} else {
				adAppsLayout.setVisibility(View.GONE);
			}
			initialized = true;
			listener.initView(convertView);
		} else {
			// 提高GridView的性能方法2：convertView复用
			if (convertView == null || !(convertView.getTag() instanceof AdViewHolder )) {
				holder = new AdViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_share_result_ad, parent, false);
				holder.adLayout = (LinearLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.la_share_ad);
				holder.icon = (ImageView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.im_share_ad_icon);
				holder.titleText = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_share_ad_title);
				holder.contentText = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_share_ad_content);
				convertView.setTag(holder);
			} else {
				holder = (AdViewHolder) convertView.getTag();
			}

			//设置Listview的值
			VideoEditorApplication.getInstance().displayImage(VideoEditorApplication.getInstance().shareAdList.get(position - 1).getIcon_url(),holder.icon, null);
			holder.titleText.setText(VideoEditorApplication.getInstance().shareAdList.get(position - 1).getApp_name());
			holder.contentText.setText(VideoEditorApplication.getInstance().shareAdList.get(position - 1).getApp_brief());

			// The listener captures this row's final position. When the row is reused, the next
			// bind replaces the listener.
			holder.adLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdMySelfControl.getInstace().setShareClickPackageName(VideoEditorApplication.getInstance().shareAdList.get(position - 1).getPackage_name());
					// 跳转到Google Play
					String packageName = VideoEditorApplication.getInstance().shareAdList.get(position - 1).getPackage_name();
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// The click URL comes from shareAdClickList at the same index, so that list
					// must have an entry at position - 1 or get throws.
					String jumpUrl = VideoEditorApplication.getInstance().shareAdClickList.get(position - 1).getClick_url();
					// Only URLs containing the Play Store address are rerouted. Any other URL is
					// opened as-is through ACTION_VIEW.
					if(jumpUrl.indexOf("https://play.google.com")>-1){
						if(VideoEditorApplication.hasGooglePlay()) {
							intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
							jumpUrl = VideoEditorApplication.getInstance().shareAdClickList.get(position - 1).getClick_url();
						} else {
							jumpUrl = "market://details?id="+VideoEditorApplication.getInstance().shareAdClickList.get(position-1).getPackage_name();
						}
					}
					Uri uri = Uri.parse(jumpUrl);
					intent.setData(uri);
					// Checks whether any activity resolves the intent before it is started, so the
					// fallback below can replace it.
					ActivityInfo activityInfo = intent.resolveActivityInfo(ShareResultAdapter.this.context.getPackageManager(), 0);
					// When nothing resolves the intent, the Play component is dropped and the data
					// is swapped for the fallback URL.
					if(activityInfo==null) {
						intent.setComponent(null);
						intent.setData(Uri.parse(VideoEditorApplication.googlePlayUrl));
					}
					// Started from the adapter's context, so that context must be able to launch
					// activities.
					ShareResultAdapter.this.context.startActivity(intent);
				}
			});
		}

		// Covers the case where an ad row is built before any header, so the listener still
		// receives the first view exactly once.
		if(!initialized && convertView != null) {
			initialized = true;
			listener.initView(convertView);
		}
		return convertView;
	}

	public class AdViewHolder{
		public LinearLayout adLayout;
		public ImageView icon;
		public TextView titleText;
		public TextView contentText;
	}

	/**
	 * Implemented by the host to configure the view passed in.
	 */
	public interface ViewInitListener {
		void initView(View view);
	}
}
