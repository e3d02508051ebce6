/*
 * Shows an AlertDialog holding a single-line EditText with the hint and the start value. The
 * callback receives the text typed so far on OK. Cancel and back both report cancelled with a null
 * value. The type argument is always "text".
 */
package dialog;

import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks for one line of text.
 */
public final class InputDialog {

    public interface InputCallback<T> {
        /**
         * @param type the kind of input, "text"
         */
        void onInput(boolean cancelled, String type, T value);
    }

    public static void show(Context context, String title, String hint, String value, final InputCallback<String> callback) {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(hint);
        // The hint only shows while this text is empty.
        input.setText(value);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onInput(false, "text", input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onInput(true, "text", null))
                .setOnCancelListener(dialog -> callback.onInput(true, "text", null))
                .show();
    }
}
