/*
 * Builds message dialogs on confirm_dialog_layout. createConfirmDialog sets the text and gives
 * both buttons a listener that dismisses the dialog. createCommonDialog reuses that dialog and
 * only reveals its cancel button.
 */
package com.galdario.volunteerservice.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galdario.volunteerservice.R;

public class DialogUtils {
    /** A message with one button (btn_sure_fill) that closes it. */
    public static Dialog createConfirmDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.NiceDialog);
        dialog.setContentView(R.layout.confirm_dialog_layout);
        ((TextView) dialog.findViewById(R.id.tv_content_dialog)).setText(message);
        View.OnClickListener dismiss = v -> dialog.dismiss();
        dialog.findViewById(R.id.btn_sure_fill).setOnClickListener(dismiss);
        // The cancel button gets the same dismiss listener even while hidden, so revealing it in
        // createCommonDialog needs no further wiring.
        dialog.findViewById(R.id.btn_cancel_fill).setOnClickListener(dismiss);
        return dialog;
    }

    /** As createConfirmDialog, with a cancel button (btn_cancel_fill) too. */
    public static Dialog createCommonDialog(Context context, String message) {
        Dialog dialog = createConfirmDialog(context, message);
        dialog.findViewById(R.id.btn_cancel_fill).setVisibility(View.VISIBLE);
        return dialog;
    }
}
