package com.gallenia.videophoto.slideshowmaker.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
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

    /** Asks the user to rate the app: OK runs onRate, Cancel runs onIgnore; either closes it. */
    public static Dialog showEvaluateDialog(Context context, final View.OnClickListener onIgnore,
                                            View.OnClickListener onRate) {
        final Dialog dialog = create(context, R.layout.dialog_tip, context.getString(R.string.evaluate_title),
                context.getString(R.string.evaluate_content), true);
        setOk(dialog, onRate);
        dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIgnore.onClick(v);
                dialog.dismiss();
            }
        });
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
