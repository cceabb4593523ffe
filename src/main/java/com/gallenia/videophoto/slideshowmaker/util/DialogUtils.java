package com.gallenia.videophoto.slideshowmaker.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.tool.ToastUtils;

import org.stagex.danmaku.helper.SystemUtility;

/**
 * The app's dialogs. Each method returns the dialog, already shown.
 */
public class DialogUtils {

    /** A dialog of the given layout, with its title and message where the layout has them. */
    private static Dialog create(Context context, int layout, String title, String content, boolean cancelable) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        TextView titleView = (TextView) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.dialog_title);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        TextView contentView = (TextView) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.dialog_content);
        if (contentView != null) {
            contentView.setText(content);
        }
        View cancel = dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    /** Makes the OK button run the listener, then close the dialog. */
    private static void setOk(final Dialog dialog, final View.OnClickListener onOk) {
        Button ok = (Button) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOk != null) {
                    onOk.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    /** A tip with a title, a message, OK and Cancel; OK runs onOk and closes it. */
    public static Dialog showTipDialog(Context context, String title, String content, boolean cancelable,
                                       View.OnClickListener onOk) {
        Dialog dialog = create(context, R.layout.dialog_tip, title, content, cancelable);
        setOk(dialog, onOk);
        dialog.show();
        return dialog;
    }

    /** A confirmation with only a message, OK and Cancel. */
    public static Dialog showContentDialog(Context context, String content, boolean cancelable,
                                           View.OnClickListener onOk) {
        return showTipDialog(context, null, content, cancelable, onOk);
    }

    /**
     * An input dialog (EditText dialog_edit) with a title, the text it starts with and its hint; OK
     * runs onOk and closes it, unless the caller sets its own listener on bt_dialog_ok.
     */
    public static Dialog showInputWithTitleDialog(Context context, String title, String text, String hint,
                                                  View.OnClickListener onOk) {
        Dialog dialog = create(context, R.layout.dialog_input, title, null, true);
        EditText edit = (EditText) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.dialog_edit);
        edit.setText(text);
        edit.setHint(hint);
        setOk(dialog, onOk);
        dialog.show();
        return dialog;
    }

    /**
     * A dialog for the exact start and end (ms, between min and max, at least 1 s apart) of a part of
     * a music, entered as "mm:ss" or seconds. OK hands onOk a view whose tag is int[]{start, end}; onCancel
     * runs on Cancel. current, the flag, the mode and from (the caller) don't change the dialog.
     */
    public static Dialog showDurationInputFullDialog(Context context, final View.OnClickListener onOk,
                                                     final View.OnClickListener onCancel, int current,
                                                     final int min, final int max, int start, int end,
                                                     boolean flag, int mode, int from) {
        final Dialog dialog = create(context, R.layout.dialog_duration_input,
                context.getString(R.string.duration_setting), null, true);
        final EditText startEdit = (EditText) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.et_start_time);
        final EditText endEdit = (EditText) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.et_end_time);
        startEdit.setText(SystemUtility.getTimeMinSecFormt(start));
        endEdit.setText(SystemUtility.getTimeMinSecFormt(end));
        if (onCancel != null) {
            dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancel.onClick(v);
                    dialog.dismiss();
                }
            });
        }
        dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int s = parseTime(startEdit.getText().toString());
                int e = parseTime(endEdit.getText().toString());
                if (s < min || e > max || e - s < 1000) {
                    ToastUtils.show(v.getContext().getString(R.string.duration_invalid));
                    return;
                }
                v.setTag(new int[] { s, e });
                onOk.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /** "m:ss", "m:ss.s" or seconds as ms; -1 when unreadable. */
    private static int parseTime(String text) {
        String[] parts = text.trim().split(":");
        try {
            double seconds = Double.parseDouble(parts[parts.length - 1]);
            if (parts.length == 2) {
                seconds += Integer.parseInt(parts[0].trim()) * 60;
            }
            return parts.length > 2 || seconds < 0 ? -1 : (int) Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
