/*
 * Shows a full-screen popup with two music actions: make new music from a video, or view existing
 * music. The constructor inflates the layout, configures the window, and then binds this class as
 * click listener on the background area and both buttons. onClick dismisses on a background tap,
 * opens EditorChooseActivityTab in mp3 mode for the new-music button, or opens MyNewMp3Activity
 * for the view button, dismissing after each launch.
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
import com.gallenia.videophoto.slideshowmaker.activity.MyNewMp3Activity;

public class MusicPopupWindow extends PopupWindow implements View.OnClickListener {
	private View contentView;

	private View musicContent;
	
	private LinearLayout newMusicButton;
	private LinearLayout viewMusicButton;
	
	private Context context;
	
	public MusicPopupWindow(Context context) {
		super(context);
		this.context = context;
		
		initViews();
		
		setContentView(contentView);
		
		setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
		setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
		setTouchable(true);
		// Outside touch and focus let the full-screen popup take touches and key input.
		setOutsideTouchable(true);
		setFocusable(true);
		getContentView().setFocusableInTouchMode(true);
		getContentView().setFocusable(true);

		// With clipping off the window may extend past the screen edges.
		setClippingEnabled(false);
		// A drawable from a null bitmap draws nothing, so only the inflated layout shows.
		setBackgroundDrawable(new BitmapDrawable(context.getResources(),
				(Bitmap) null));
		// Bound after initViews, whose fields it reads; reordering would set listeners on null
		// views.
		bindListeners();
	}
	
	private void initViews(){
		contentView = LayoutInflater.from(this.context).inflate(R.layout.pop_app_main_music, null);
		
		musicContent = contentView.findViewById(com.slideshow.creator.videoeditor.R.id.view_content_music);
		newMusicButton=(LinearLayout)contentView.findViewById(com.slideshow.creator.videoeditor.R.id.btn_music_new);
		viewMusicButton=(LinearLayout)contentView.findViewById(com.slideshow.creator.videoeditor.R.id.btn_music_view);		
	}
	
	private void bindListeners(){
		musicContent.setOnClickListener(this);
		newMusicButton.setOnClickListener(this);
		viewMusicButton.setOnClickListener(this);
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
		// New music: picks a video source, hides the bottom bar and sets editor mode mp3; the flag
		// values are strings, so the receiver reads them with getStringExtra.
		case com.slideshow.creator.videoeditor.R.id.btn_music_new:{
			Intent intent = new Intent();
			intent.setClass(context, EditorChooseActivityTab.class);
			intent.putExtra("type", "input");
			intent.putExtra("load_type", "video");
			intent.putExtra("bottom_show", "false");
			intent.putExtra("editortype", "mp3");
			context.startActivity(intent);
			
			this.dismiss();
			break;
		}
		case com.slideshow.creator.videoeditor.R.id.btn_music_view:{
			// Opens the music list directly with no extras.
			context.startActivity(new Intent(context, MyNewMp3Activity.class));
			this.dismiss();
			break;
		}
		}
	}
}
