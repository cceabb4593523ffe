package com.gallenia.videophoto.slideshowmaker.tool;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;

public class LoadingDialog2 extends AlertDialog{

    private TextView message_tv;
	private String message; // dialog 消息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	    setContentView(R.layout.view_tips_loading);     
	    
	    message_tv = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.tips_loading_msg);
	    // The text is read only here, once, so message must be set before the dialog is first
	    // shown.
	    message_tv.setText(message);
	}
	
	protected LoadingDialog2 (){
		super(null);
	}

	
}
