/*
 * Builds the feedback dialog from its layout with the app's dialog theme and finds its text field
 * and progress view. It then wires the send button to a click listener that holds this fragment
 * and the field.
 */
package com.pelrozo.friends.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.pelrozo.friends.R;

public final class FeedbackDialog extends DialogFragment {

    /**
     * Set each time the dialog is created; the click listener shows it and the send task hides it.
     */
    View progressView;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_Dialog);
        dialog.setContentView(R.layout.feedback_dialog);
        dialog.setTitle(R.string.feedback_send_full);

        final EditText editText = (EditText) dialog.findViewById(R.id.editText);
        progressView = dialog.findViewById(R.id.progress);

        dialog.findViewById(R.id.sendButton).setOnClickListener(new FeedbackClickListener(this, editText));

        return dialog;
    }
}
