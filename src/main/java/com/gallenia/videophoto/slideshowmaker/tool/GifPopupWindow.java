/*
 * Shows a full-screen popup with two ways to start a GIF: from a video or from photos. The
 * constructor inflates the layout, configures the window, and then binds this class as click
 * listener on the background area and both buttons. onClick dismisses on a background tap, or
 * opens EditorChooseActivityTab with extras naming the source and editor mode and then dismisses.
 */
package com.gallenia.videophoto.slideshowmaker.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.activity.EditorChooseActivityTab;

public class GifPopupWindow extends PopupWindow implements View.OnClickListener {
	private View contentView;

	private View contentArea;
	
	private LinearLayout gifFromVideoButton;
	private LinearLayout gifFromPhotosButton;
	
	private Context context;
	
	public GifPopupWindow(Context context) {
		super(context);
		this.context = context;
		initViews();

		setContentView(contentView);
		// Match-parent size plus outside touch and focus let the popup cover the screen and take
		// touch and key input.
		setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
		setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
		setTouchable(true);
		setOutsideTouchable(true);
		setFocusable(true);
		// Lets the content view hold focus while the device is in touch mode.
		getContentView().setFocusableInTouchMode(true);
		getContentView().setFocusable(true);

		// With clipping off, the window may be placed beyond the screen edges.
		setClippingEnabled(false);
		// A drawable built from a null bitmap draws nothing, so only the inflated layout is
		// visible.
		setBackgroundDrawable(new BitmapDrawable(context.getResources(),
				(Bitmap) null));
		// Bound last, because bindListeners reads the fields that initViews fills; calling it
		// earlier would hit null views.
		bindListeners();
	}

	private void initViews(){
		contentView = LayoutInflater.from(this.context).inflate(R.layout.pop_app_main_gif, null);
		
		contentArea = contentView.findViewById(com.slideshow.creator.videoeditor.R.id.view_content_music);
		gifFromVideoButton=(LinearLayout)contentView.findViewById(com.slideshow.creator.videoeditor.R.id.btn_music_new);
		gifFromPhotosButton=(LinearLayout)contentView.findViewById(com.slideshow.creator.videoeditor.R.id.btn_music_view);	
	}
	
	private void bindListeners(){
		contentArea.setOnClickListener(this);
		gifFromVideoButton.setOnClickListener(this);
		gifFromPhotosButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// A tap on the background area closes the popup.
		case com.slideshow.creator.videoeditor.R.id.view_content_music:
			if(this.isShowing()){
				this.dismiss();
			}
			break;
		// Video source: load_type video, bottom bar hidden, editor mode gif_video. The flags are
		// strings, not booleans, so the receiver must read them with getStringExtra.
		case com.slideshow.creator.videoeditor.R.id.btn_music_new:{
			Intent intent = new Intent();
			intent.setClass(context, EditorChooseActivityTab.class);
			intent.putExtra("type", "input");
			intent.putExtra("load_type", "video");
			intent.putExtra("bottom_show", "false");
			intent.putExtra("editortype", "gif_video");
			context.startActivity(intent);
			this.dismiss();
			break;
		}
		// Photo source: load_type image, bottom bar shown, editor mode gif_photo.
		case com.slideshow.creator.videoeditor.R.id.btn_music_view:{
			Intent intent = new Intent();
			intent.setClass(context, EditorChooseActivityTab.class);
			intent.putExtra("type", "input");
			intent.putExtra("load_type", "image");
			intent.putExtra("bottom_show", "true");
			intent.putExtra("editortype", "gif_photo");
			context.startActivity(intent);
			this.dismiss();
			break;
		}
		}
	}
}
