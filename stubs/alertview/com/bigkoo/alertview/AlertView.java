// Stand-in for the com.bigkoo AlertView library, which no registry here serves; see the class comment.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the com.bigkoo AlertView library, which no registry here serves. It keeps the
 * constructor, Style and show() that the app calls, and shows the alert as an
 * android.app.AlertDialog: title, message, and one button for each given label.
 */
public class AlertView {

    public enum Style {
        Alert
    }

    /**
     * Told which button was pressed: the cancel button is -1, the others count from 0 in the order
     * destructive, then others.
     */
    public interface OnItemClickListener {
        void onItemClick(Object alertView, int position);
    }

    private final AlertDialog.Builder builder;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        final String[] labels = concat(destructive, others);
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
        if (cancel != null) {
            builder.setNegativeButton(cancel, listener(onItemClickListener, -1));
        }
        // An AlertDialog has at most a positive and a neutral button beside the negative one.
        if (labels.length > 0) {
            builder.setPositiveButton(labels[0], listener(onItemClickListener, 0));
        }
        if (labels.length > 1) {
            builder.setNeutralButton(labels[1], listener(onItemClickListener, 1));
        }
    }

    public void show() {
        builder.show();
    }

    private DialogInterface.OnClickListener listener(final OnItemClickListener onItemClickListener, final int position) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
            }
        };
    }

    private static String[] concat(String[] first, String[] second) {
        String[] a = first == null ? new String[0] : first;
        String[] b = second == null ? new String[0] : second;
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
