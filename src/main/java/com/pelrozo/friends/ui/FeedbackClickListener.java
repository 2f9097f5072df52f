/*
 * Handles the feedback dialog's send button. An exactly empty text only shows a short toast. Any
 * other text, including one made only of spaces, shows the progress view and is handed to a
 * background send task.
 */
package com.pelrozo.friends.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrozo.friends.R;

final class FeedbackClickListener implements View.OnClickListener {

    final EditText editText;
    final FeedbackDialog dialog;

    FeedbackClickListener(FeedbackDialog dialog, EditText editText) {
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public final void onClick(View v) {
        final String text = editText.getText().toString();
        if (text.equals("")) {
            Toast.makeText(dialog.getActivity(), R.string.feedback_empty, Toast.LENGTH_SHORT).show();
        } else {
            // Shown here; the send task hides it again only on failure, since success dismisses
            // the dialog.
            dialog.progressView.setVisibility(View.VISIBLE);
            new FeedbackSendTask(dialog).execute(text);
        }
    }
}
