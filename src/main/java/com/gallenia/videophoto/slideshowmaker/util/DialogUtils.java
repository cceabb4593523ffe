package com.gallenia.videophoto.slideshowmaker.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.tool.ToastUtils;

import org.stagex.danmaku.helper.SystemUtility;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.gallenia.videophoto.slideshowmaker.tool.BaseDialog;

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
     * a music, entered as "mm:ss" or seconds. OK hands onOk a view whose tag is int[]{start, end}; a field
     * left as shown keeps its exact value. onCancel, current, the flag, the mode and from (the caller)
     * don't change the dialog.
     */
    public static Dialog showDurationInputFullDialog(Context context, final View.OnClickListener onOk,
                                                     final View.OnClickListener onCancel, int current,
                                                     final int min, final int max, final int start, final int end,
                                                     boolean flag, int mode, int from) {
        final Dialog dialog = create(context, R.layout.dialog_duration_input,
                context.getString(R.string.duration_setting), null, true);
        final EditText startEdit = (EditText) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.et_start_time);
        final EditText endEdit = (EditText) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.et_end_time);
        final String startText = SystemUtility.getTimeMinSecFormt(start);
        final String endText = SystemUtility.getTimeMinSecFormt(end);
        startEdit.setText(startText);
        endEdit.setText(endText);
        dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int s = startEdit.getText().toString().equals(startText) ? start : parseTime(startEdit.getText().toString());
                int e = endEdit.getText().toString().equals(endText) ? end : parseTime(endEdit.getText().toString());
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

    /** Asks the user to rate the app: OK runs onRate, Cancel runs onIgnore; either closes it. */
    public static Dialog showEvaluateDialog(Context context, View.OnClickListener onIgnore,
                                            View.OnClickListener onRate) {
        return showTitledTipDialog(context, context.getString(R.string.evaluate_title),
                context.getString(R.string.evaluate_content), true, onRate, onIgnore);
    }

    /**
     * The grey tip: a title, a message, a small grey tip line, OK and (when showCancel) Cancel. The
     * buttons run their listeners, then close the dialog when dismissOnClick.
     */
    public static Dialog showGrayTipDialog(Context context, String title, String content, String tip,
                                           boolean showCancel, boolean cancelable,
                                           final View.OnClickListener onOk, final View.OnClickListener onCancel,
                                           DialogInterface.OnKeyListener onKey, final boolean dismissOnClick) {
        final Dialog dialog = create(context, R.layout.dialog_gray_tip, title, content, cancelable);
        ((TextView) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.dialog_tip)).setText(tip);
        dialog.setOnKeyListener(onKey);
        View.OnClickListener buttons = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View.OnClickListener l = v.getId() == com.slideshow.creator.videoeditor.R.id.bt_dialog_ok ? onOk : onCancel;
                if (l != null) {
                    l.onClick(v);
                }
                if (dismissOnClick) {
                    dialog.dismiss();
                }
            }
        };
        dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok).setOnClickListener(buttons);
        View cancel = dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_cancel);
        cancel.setOnClickListener(buttons);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        dialog.show();
        return dialog;
    }

    /** A tip with OK and Cancel, each running its listener and then closing it. */
    public static Dialog showTitledTipDialog(Context context, String title, String content, boolean cancelable,
                                             View.OnClickListener onOk, final View.OnClickListener onCancel) {
        final Dialog dialog = showTipDialog(context, title, content, cancelable, onOk);
        dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancel != null) {
                    onCancel.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /** A message with only an OK button. */
    public static Dialog showSimpleTipDialog(Context context, String content, boolean cancelable) {
        Dialog dialog = showTipDialog(context, null, content, cancelable, null);
        dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_cancel).setVisibility(View.GONE);
        return dialog;
    }

    /**
     * A single choice among up to four options (radio buttons rb_0 to rb_3, in order), the one at
     * checked marked; a pick runs the listener, then closes the dialog.
     */
    public static Dialog showSingleOptionDialog(Context context, String title, String[] options, int checked,
                                                final RadioGroup.OnCheckedChangeListener listener) {
        final Dialog dialog = create(context, R.layout.dialog_single_option, title, null, true);
        RadioGroup group = (RadioGroup) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.dialog_radio_group);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (i < options.length) {
                button.setText(options[i]);
                button.setChecked(i == checked);
            } else {
                button.setVisibility(View.GONE);
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onCheckedChanged(group, checkedId);
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /** A titled list with an OK button that closes it; the dialog is a BaseDialog. */
    public static Dialog showListDialog(Context context, String title, ListAdapter adapter,
                                        AdapterView.OnItemClickListener onItemClick) {
        final BaseDialog dialog = new BaseDialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_list);
        ((TextView) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.dialog_title)).setText(title);
        ListView list = (ListView) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.dialog_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(onItemClick);
        setOk(dialog, null);
        dialog.show();
        return dialog;
    }
}
