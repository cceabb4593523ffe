/*
 * Static helpers that open tip dialogs through DialogUtils.showTipDialog, then relabel the
 * returned dialog's OK button and recolor its Cancel button. One dialog sends the user to the pro
 * purchase flow, tagged with a URL-encoded utm_source value chosen from a material type code. The
 * other opens the app's store listing so the user can update the app. Both find the buttons by ID
 * on the returned dialog, so that layout must contain bt_dialog_ok and bt_dialog_cancel.
 */
package com.gallenia.videophoto.slideshowmaker.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;

/**
 * Dialog帮助类
 * 
 */
public class DialogHelper {

    /**
     * 购买提示
     */
    public static void showBuyProTipDialog(final Context context, final int type) {
    	String buy_pro_tip_content = context.getString(R.string.buy_pro_tip_content_new);
    	Dialog dialog = DialogUtils.showTipDialog(context, context.getString(R.string.setting_pay), buy_pro_tip_content, true, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tag is a URL-encoded "utm_source=" fragment, since %3D is the encoded "=".
				// Types 5 and 6 share the theme tag, and any type not listed falls to the default
				// tag.
				String par_str = "";
				switch (type) {
				case 4:
					par_str = "utm_source%3Dmaterial_sound";
					break;
				case 1:		//贴纸
					par_str = "utm_source%3Dmaterial_sticker";
					break;
				case 10:	//特效
					par_str = "utm_source%3Dmaterial_fx";
					break;
				case 8:		//字体
					par_str = "utm_source%3Dmaterial_text";
					break;
				case 5:		//主题
					par_str = "utm_source%3Dmaterial_theme";
					break;
				case 6:		//主题
					par_str = "utm_source%3Dmaterial_theme";
					break;
				case 7:	
					par_str = "utm_source%3Dmaterial_music";
					break;
				case -1000001:
					par_str = "utm_source%3D20fx_pro";
					break;
				default:	
					par_str = "utm_source%3D20other_xx";
					break;
				}
				// The tag is chosen at click time from the type captured when the dialog was
				// built.
				VideoEditorApplication.openProPurchase(context,par_str);
			}
		});
		
		// The buttons are found after showTipDialog returns, so the text set here replaces
		// whatever that helper put on them.
		Button bt_buy = (Button) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok);
		bt_buy.setText(R.string.setting_purchase);
		
		Button bt_cancle = (Button) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_cancel);
		bt_cancle.setTextColor(context.getResources().getColor(R.color.bt_dialog_cancel_color));
    }
    
    
  //主题提示更新app可用
    public static void showUpdateThemeDialog(final Context context) {
    	Dialog dialog = DialogUtils.showTipDialog(context, context.getString(R.string.material_updtae_state),
    			context.getString(R.string.app_update_to_use_the_theme), true, new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					Intent intent = new Intent();
    					intent.setAction("android.intent.action.VIEW");
    					if(VideoEditorApplication.language.equals("zh-CN")){
    						intent.setData(Uri.parse("market://details?id="+VideoEditorApplication.getInstance().getApplicationContext().getPackageName()));		
    					}else{
    						if(VideoEditorApplication.hasGooglePlay()){
    							intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity"); 
    							intent.setData(Uri.parse(VideoEditorApplication.googlePlayUrl));
    						}else{
    							intent.setData(Uri.parse("market://details?id="+VideoEditorApplication.getInstance().getApplicationContext().getPackageName()));
    						}
    					}
    					// When no installed app can handle the intent, the Play component is dropped
    					// and googlePlayUrl replaces the data before starting.
    					if (intent.resolveActivityInfo(context.getPackageManager(), 0) == null) {
    						intent.setComponent(null);
    						intent.setData(Uri.parse(VideoEditorApplication.googlePlayUrl));
    					}
    					// By this point the intent either resolves to an installed activity or has
    					// fallen back to googlePlayUrl with no fixed component.
    					context.startActivity(intent);
    				}
    			});
    	Button updateButton = (Button) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok);
    	updateButton.setText(R.string.material_updtae_state);
    	
    	Button cancelButton = (Button) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_cancel);
    	cancelButton.setTextColor(context.getResources().getColor(R.color.bt_dialog_cancel_color));
    }
}
