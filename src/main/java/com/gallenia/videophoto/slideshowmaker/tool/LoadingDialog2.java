package com.gallenia.videophoto.slideshowmaker.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;

public class LoadingDialog2 extends AlertDialog{

    private TextView messageText;
	private String message; // dialog 消息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	    setContentView(R.layout.view_tips_loading);     
	    
	    messageText = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.tips_loading_msg);
	    // The text is read only here, once, from the message given to the constructor.
	    messageText.setText(message);
	}
	
	protected LoadingDialog2 (Context context, String message){
		super(context);
		this.message = message;
	}

	
}
