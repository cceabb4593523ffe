/*
 * Backs a list of font materials mixed with native ad rows, building a new row and FontItemHolder
 * on every bind. Each holder listens to FontCenter for its font's download and rewrites its row's
 * button, state icon and progress pie as callbacks arrive. DownloadClickListener pauses or starts
 * the download when the button is tapped. In mode 1, tapping the state icon of a downloaded font
 * stores its typeface in VideoEditorApplication.fontMap and returns the font's id to the calling
 * activity with result 12. Rows with ad type 1 hide the font frame and show an ad through
 * showNativeAd.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mnt.Ad;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.ads.AdUtil;
import com.gallenia.videophoto.slideshowmaker.ads.BaiduAdMaterialList;
import com.gallenia.videophoto.slideshowmaker.ads.BatMobiAdMaterialList;
import com.gallenia.videophoto.slideshowmaker.ads.FaceBookNativeAdForMaterialList;
import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.util.PathUtil;
import com.gallenia.videophoto.slideshowmaker.view.ProgressPieView;
import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.bean.FailureInfo;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.bean.FontStatus;
import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;
import com.xinmei365.fontsdk.download.DownloadInfo;
import com.xinmei365.fontsdk.download.DownloadListener;

import java.util.ArrayList;

import org.xvideo.videoeditor.database.MyFontEntity;

public class MaterialFontListAdapter extends BaseAdapter implements View.OnClickListener {
      
    /**
     * Grows through the add methods and empties through clearMaterials; of these, only
     * addMaterialsAndRefresh can notify the list.
     */
    private ArrayList<Material> materials = new ArrayList<Material>();
    /**
     * 0 shows a finish icon on downloaded fonts; 1 shows an add icon and lets a tap on it apply
     * the font.
     */
    private int mode;
    private FontCenter fontCenter;
    private Activity activity;

    public MaterialFontListAdapter(Activity activity,int mode) {
    	this.activity = activity;
        fontCenter = FontCenter.getInstance();
        this.mode = mode;
    }
    
    @Override
    public int getCount() {
        return materials.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws, as ArrayList.get does.
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused: every call inflates a new row and a new holder. Each holder
        // also serves as a FontCenter download listener for its row, so the holder of the row
        // given back for reuse stops listening.
        Object oldHolder = convertView == null ? null : convertView.findViewById(com.slideshow.creator.videoeditor.R.id.iv_download_state_material_item).getTag();
        if (oldHolder instanceof FontItemHolder) {
            FontCenter.getInstance().removeDownloadFontListener(((FontItemHolder) oldHolder).getFont(), (FontItemHolder) oldHolder);
        }
        Material currentMaterial = materials.get(position);
        final Font font = currentMaterial.getFont();
        // A new holder is made for each bind; it doubles as the download listener for this row.
        final FontItemHolder holder = new FontItemHolder();
        View view = View.inflate(activity,R.layout.adapter_font_list_item, null);
        holder.itemFrame = (FrameLayout)view.findViewById(com.slideshow.creator.videoeditor.R.id.fl_material_material_item);
        holder.title = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tv_title);
        holder.downloadButton = (Button)view.findViewById(com.slideshow.creator.videoeditor.R.id.btn_download_material_item);
        holder.downloadStateIcon = (ImageView)view.findViewById(com.slideshow.creator.videoeditor.R.id.iv_download_state_material_item);
        // Taps on the state icon go to the adapter's onClick, which reads the holder from the tag
        // set below.
        holder.downloadStateIcon.setOnClickListener(this);
        holder.progressView = (ProgressPieView)view.findViewById(com.slideshow.creator.videoeditor.R.id.progressPieView_material_item);
        holder.progressView.setShowImage(false);
        
        //ad
        holder.adFrame =(FrameLayout)view.findViewById(com.slideshow.creator.videoeditor.R.id.fl_ad_material_item);
        holder.adLayout = (RelativeLayout)view.findViewById(com.slideshow.creator.videoeditor.R.id.rl_ad);
        holder.adChoices = (LinearLayout)view.findViewById(com.slideshow.creator.videoeditor.R.id.ad_choices);
        holder.adCover = (ImageView) view.findViewById(com.slideshow.creator.videoeditor.R.id.iv_ad_cover_material_item);
        holder.adName =  (TextView)view.findViewById(com.slideshow.creator.videoeditor.R.id.tv_ad_name_material_item);
        holder.adPaper =  (TextView)view.findViewById(com.slideshow.creator.videoeditor.R.id.tv_ad_paper_material_item);
        holder.adAction =  (Button)view.findViewById(com.slideshow.creator.videoeditor.R.id.btn_ad_action_material_item);
        
        // Records the font before the ad branch, so the holder has its font in both kinds of row.
        holder.setFont(font);
        // Ad type 1 marks an ad row; its font frame is hidden and the ad frame is filled in
        // instead.
        if (currentMaterial.getAdType() == 1) {   //ad
            holder.itemFrame.setVisibility(View.GONE);
            showNativeAd(holder.adFrame, holder.adCover, holder.adName, holder.adPaper, holder.adChoices);
        } else { //not ad
            holder.itemFrame.setVisibility(View.VISIBLE);
            holder.adFrame.setVisibility(View.GONE);
            
	        // Sets the title's typeface asynchronously; the plain name text is set at the end of
	        // this branch.
	        loadPreviewTypeface(holder, font,holder.title);
	        FontStatus fontState = font.getFontState();
	        FontCenter.getInstance().removeDownloadFontListener(font, holder);
	        holder.setFont(font);
	        
	        // A downloaded font hides the download button and gets no download listener.
	        if (fontState == FontStatus.LOCAL) {// 本地已经存在
	        	holder.downloadButton.setVisibility(View.GONE);
	        	holder.downloadStateIcon.setVisibility(View.VISIBLE);
	        	
	        	if(mode == 0){
	        		holder.downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
	        	}else{
	        		holder.downloadStateIcon.setImageResource(R.drawable.ic_store_add);
	        	}
	        	holder.progressView.setVisibility(View.GONE);
	        } else {
	        	// Only fonts that are not yet local register this holder for progress callbacks.
	        	FontCenter.getInstance().addDownloadFontListener(font, holder);
	        	// A queued or running download shows the pie at 0 until a processing callback
	        	// supplies the real percent.
	        	if (fontState == FontStatus.PREPARE || fontState == FontStatus.PROCESS) {
	                holder.downloadButton.setVisibility(View.VISIBLE);
	                holder.downloadStateIcon.setVisibility(View.GONE);
	                holder.progressView.setVisibility(View.VISIBLE);
	                holder.progressView.setProgress(0);
	            } else if (fontState == FontStatus.PAUSE) {
	                holder.downloadButton.setVisibility(View.VISIBLE);
	                holder.downloadStateIcon.setVisibility(View.VISIBLE);
	                holder.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
	                holder.progressView.setVisibility(View.GONE);
	            } else{
	                holder.downloadButton.setVisibility(View.VISIBLE);
	                holder.downloadStateIcon.setVisibility(View.VISIBLE);
	                holder.downloadStateIcon.setImageResource(R.drawable.ic_store_download);
	                holder.progressView.setVisibility(View.GONE);
	            }
	        }
	        
	        // The tag lets onClick find this holder and its font.
	        holder.downloadStateIcon.setTag(holder);
	        // The status is captured at bind time and goes stale once callbacks change the row.
	        // The listener also checks the pie's visibility for that reason, and records a pause.
	        DownloadClickListener listener = new DownloadClickListener(holder, font, fontState);
	        holder.downloadButton.setOnClickListener(listener);
	        
	        String fontName = font.getFontName();
	        // Concatenating with an empty string turns a null name into the text "null" instead of
	        // failing.
	        holder.title.setText(""+fontName);
        }
        return view;
    }

    public void addMaterials(ArrayList<Material> materials) {
        // Null or empty input is ignored; no refresh happens, so the caller must notify the list.
        if(materials == null || materials.size() <= 0){
            return;
        }
        this.materials.addAll(materials);
    }

    public void addMaterialsAndRefresh(ArrayList<Material> materials,boolean isRefresh) {
        if(materials == null || materials.size() <= 0){
            return;
        }
        this.materials.addAll(materials);
        Logger.log("MaterialFontListAdapter", "setList() materialLst.size()" + this.materials.size());
        // With isRefresh false, the caller has to call notifyDataSetChanged later.
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    public void clearMaterials() {
        // Does not notify the list.
        this.materials.clear();
    }
    
    /**
     * Toggles one row's download between paused and running, keeping its own copy of the status.
     */
    class DownloadClickListener implements View.OnClickListener {
        FontItemHolder holder;
        Font font;
        FontStatus status;

        public DownloadClickListener(FontItemHolder holder, Font font, FontStatus status) {
            this.holder = holder;
            this.font = font;
            this.status = status;
        }

        @Override
        public void onClick(View v) {
            if (v == holder.downloadButton) {
                // Pauses when the captured status shows a download in progress or the pie is
                // visible. For example, bound in a not-downloaded state: the first tap starts the
                // download and shows the pie; the second tap sees the pie and pauses; the status
                // then becomes PAUSE and the pie is hidden, so a third tap starts again.
                if (status == FontStatus.PREPARE || status == FontStatus.PROCESS || holder.progressView.getVisibility() == View.VISIBLE) {
                    fontCenter.pauseDownloadFont(font);
                    status = FontStatus.PAUSE;
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                    holder.progressView.setVisibility(View.GONE);
                } else {
                	holder.downloadButton.setVisibility(View.VISIBLE);
	                holder.downloadStateIcon.setVisibility(View.GONE);
	                holder.progressView.setVisibility(View.VISIBLE);
	                holder.progressView.setProgress(0);
                    // The holder is passed as listener, so the following callbacks update this
                    // row.
                    FontCenter.getInstance().downloadFont(font, holder);
                }
            }
        }
    }
    
    /**
     * Holds one row's views and acts as the FontCenter DownloadListener for that row's font. Its
     * callbacks set the same button, icon and pie combinations that getView chooses for each
     * status.
     */
    class FontItemHolder implements DownloadListener {

        private Font font;
        public TextView title;
        public Button downloadButton;
        public ImageView downloadStateIcon;
        public ProgressPieView progressView;
      
        public FrameLayout itemFrame;
        public RelativeLayout adLayout;
        public FrameLayout adFrame;
        public LinearLayout adChoices;
        public ImageView adCover;
        public TextView adName;
        public TextView adPaper;
        public Button adAction;
        
        public Font getFont() {
            return font;
        }

        public void setFont(Font font) {
            this.font = font;
        }

        @Override
        public void prepared(DownloadInfo info) {
        	 downloadButton.setVisibility(View.VISIBLE);
	         downloadStateIcon.setVisibility(View.GONE);
	         progressView.setVisibility(View.VISIBLE);
	         progressView.setProgress(0);
        }

        @Override
        public void waited(DownloadInfo info) {
        	 downloadButton.setVisibility(View.VISIBLE);
	         downloadStateIcon.setVisibility(View.GONE);
	         progressView.setVisibility(View.VISIBLE);
	         progressView.setProgress(0);
        }

        @Override
        public void processing(DownloadInfo info) {
            // The reported percent goes straight into the pie.
            int percent = info.getPercent();
            downloadButton.setVisibility(View.VISIBLE);
            downloadStateIcon.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(percent);
        }

        /**
         * A cancel leaves the row as it is.
         */
        @Override
        public void canceled(DownloadInfo info) {
        }

        @Override
        public void paused(DownloadInfo info) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadStateIcon.setVisibility(View.VISIBLE);
            downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
            progressView.setVisibility(View.GONE);
        }

        /**
         * The finished icon follows mode, as in getView's local-font branch.
         */
        @Override
        public void successed(DownloadInfo info) {
            downloadButton.setVisibility(View.GONE);
            downloadStateIcon.setVisibility(View.VISIBLE);
            if(mode == 0){
        		downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
        	}else{
        		downloadStateIcon.setImageResource(R.drawable.ic_store_add);
        	}
            progressView.setVisibility(View.GONE);
        }

        @Override
        public void failed(DownloadInfo info, int reason) {
        	 downloadButton.setVisibility(View.VISIBLE);
	         downloadStateIcon.setVisibility(View.VISIBLE);
	         downloadStateIcon.setImageResource(R.drawable.ic_store_download);
	         progressView.setVisibility(View.GONE);
        }

    }
    
    /**
     * Taken from the ad source once and then reused for every ad row this adapter shows.
     */
    private Ad nativeAd = null;

    /**
     * Acts only in mode 1 and on a downloaded font; other state-icon taps do nothing.
     */
    @Override
    public void onClick(View v) {
        // Only the state icon's id is handled; every other view falls to default and does nothing.
        switch (v.getId()) {
            case com.slideshow.creator.videoeditor.R.id.iv_download_state_material_item:
                // Only a downloaded font, which shows the add icon, is applied.
                if (mode == 1 && ((FontItemHolder) v.getTag()).getFont().getFontState() == FontStatus.LOCAL) {
                    final FontItemHolder holder = (FontItemHolder) v.getTag();
                    // The id comes from the font's local path; the same conversion produces the id
                    // sent back in the result.
                    final String fontId = PathUtil.toId(holder.getFont()
                            .getFontLocalPath());
                    // Loads a typeface only when the map exists and has no entry for this id. On
                    // failure or an exception, the default typeface is stored under the id
                    // instead, so a loaded or default typeface is recorded whenever the load
                    // completes.
                    if (VideoEditorApplication.fontMap != null
                            && !VideoEditorApplication.fontMap.containsKey(fontId)) {
                   	 final String fontName =  holder.getFont().getFontName();
                        try {
                            holder.getFont().getTypeface(
                                    new FontTypefaceCallBack() {
                                        @Override
                                        public void onSuccess(String id,
                                                Typeface typeface) {
                                            VideoEditorApplication.fontMap
                                                    .put(fontId,
                                                            new MyFontEntity(typeface,
                                                            		fontName));

                                        }

                                        @Override
                                        public void onFailure(
                                                FailureInfo failure) {
                                            VideoEditorApplication.fontMap.put(fontId,
                                                    new MyFontEntity(Typeface.DEFAULT, fontName));
                                        }
                                    });
                        } catch (Exception e) {
                            VideoEditorApplication.fontMap.put(fontId, new MyFontEntity(Typeface.DEFAULT, fontName));
                            e.printStackTrace();
                        }
                    }

                    // The result is set and the activity finished right away, without waiting for
                    // the typeface callback above.
                    Intent intent = new Intent();
                    intent.putExtra("apply_new_material_id", PathUtil.toId(holder
                            .getFont().getFontLocalPath()));
                    activity.setResult(12, intent);
                    activity.finish();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Local fonts use their own preview and apply a result only when the callback id matches the
     * font's id, so a result for another font is ignored. Remote fonts go through FontCenter with
     * no id check. On failure the title keeps its current typeface.
     */
    protected void loadPreviewTypeface(final FontItemHolder holder, final Font font,final TextView title) {
        if (font.isLocalFont()) {
            font.getPreviewTypeface(new FontTypefaceCallBack() {
                @Override
                public void onSuccess(String id, Typeface result) {
                    if (result != null && font.getFontIdNo().equals(id)) {
                        title.setTypeface(result);
                    }
                }

                @Override
                public void onFailure(FailureInfo failure) {

                }
            });
        } else {
            FontCenter.getInstance().getPreviewTypeface(font,
                    new FontTypefaceCallBack() {

                        @Override
                        public void onSuccess(String id, Typeface result) {
                            if (result != null) {
                                title.setTypeface(result);
                            }
                        }

                        @Override
                        public void onFailure(FailureInfo failure) {
                        	
                        }
                    });
        }
    }
    
	
	/**
	 * Makes the frame visible first and hides it again when no ad can be shown. When the first ad
	 * source reports loaded, nothing is filled in here and the frame stays visible as it is.
	 */
	public void showNativeAd(View adViewFrame,ImageView adCover, TextView adName, TextView adPaper, LinearLayout choices) {	
    	adViewFrame.setVisibility(View.VISIBLE);
	
		if (!FaceBookNativeAdForMaterialList.getInstace().isLoaded()) {
			if(BaiduAdMaterialList.getInstance().isLoaded()){
			}

			if (BatMobiAdMaterialList.getInstance().isLoaded()) {
				if(nativeAd == null){
					// Takes an ad from the source only on the first call; later calls reuse the
					// stored one.
					nativeAd = BatMobiAdMaterialList.getInstance().getNextNativeAd();
				}
				
				if (nativeAd != null) {				
					// Caches the icon in memory and on disk and decodes it as RGB_565.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheOnDisk(true).build();
					VideoEditorApplication.getImageLoader().displayImage(
							nativeAd.getIcon(), adCover, options);
					// AdUtil builds the title from the ad's name, a source tag and the source's
					// id.
					adName.setText(AdUtil.showAdNametitle(activity,nativeAd.getName(), "BM",
							 ""+BatMobiAdMaterialList.getInstance().mBatMobiID));
					adPaper.setText(nativeAd.getDescription());
					// Registers the ad frame with the source's native ad object for the ad being
					// shown.
					BatMobiAdMaterialList.getInstance().mBatNativeAd.registerView(adViewFrame, nativeAd);
				} else {
					adViewFrame.setVisibility(View.GONE);
				}
			}else {
				adViewFrame.setVisibility(View.GONE);
			}
		}
	}
}
