/*
 * Runs when the file scan notification is opened and decides whether to go on to the editor. A
 * stored status of 0 shows a dialog that cannot be cancelled: the confirm button stores 1 and
 * opens the editor, the other stores 2 and leaves through VideoEditorApplication.exitActivity. Any
 * nonzero status, 2 included, skips the dialog and opens the editor directly.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;
import com.gallenia.videophoto.slideshowmaker.util.DialogUtils;

/**
 * File scan notification activity:(文件扫描提醒跳转界面)
 */
public class FileScanNotificationOpenActivity extends BaseActivity {
    private Context context;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        if (PreferenceUtils.getFileScanNotificationStatus(context) != 0) {
            openEditor();
        } else {
            showScanDialog();
        }
    }

    private void openEditor() {
        // Marks the launch with fileScanOpenType 1 and forwards the momentImages extra as
        // received; finish closes this screen once the editor has been started.
        Intent editorIntent = new Intent(context, EditorActivity.class);
        editorIntent.putExtra("fileScanOpenType", 1);
        //传递数据
        Bundle bundle = new Bundle();
        bundle.putSerializable("momentImages", getIntent().getSerializableExtra("momentImages"));
        editorIntent.putExtras(bundle);
        editorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(editorIntent);
        finish();
    }

    public void showScanDialog() {
        String ok = context.getString(R.string.file_scan_notification_dialog_ok);
        String cancel = context.getString(R.string.file_scan_notification_dialog_cancel);
        Dialog dialog = DialogUtils.showGrayTipDialog(this,
                context.getString(R.string.file_scan_notification_dialog_title),
                context.getString(R.string.file_scan_notification_dialog_content_1) + "\n"
                        + context.getString(R.string.file_scan_notification_dialog_content_2),
                context.getString(R.string.file_scan_notification_dialog_content_tip),
                true,
                false,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PreferenceUtils.setFileScanNotificationStatus(context, 1);
                        openEditor();
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PreferenceUtils.setFileScanNotificationStatus(context, 2);
                        VideoEditorApplication.exitActivity(activity);
                    }
                },
                null,
                true);
        // Not cancelable, so the user has to press one of the two buttons, and each of them
        // records a status.
        dialog.setCancelable(false);
        // The button labels are set after the dialog is built, by looking the buttons up by id.
        Button positiveButton = (Button) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok);
        positiveButton.setText(ok);
        Button negativeButton = (Button) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_cancel);
        negativeButton.setText(cancel);
    }

    @Override
    public void onBackPressed() {
        // Back leaves through exitActivity instead of the default finish, and stores no status.
        VideoEditorApplication.exitActivity(activity);
    }
}
