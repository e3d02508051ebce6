/*
 * Shows message and yes/no dialogs for an activity. showMessage is showAlert without a title.
 * showAlert and confirm both post a Runnable through runOnUiThread, and the dialog is only built
 * inside that Runnable. The confirm callback is called once for each way the dialog closes: OK
 * reports true, Cancel reports false, and back or an outside tap reports false through the cancel
 * listener.
 */
package dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Message and confirmation dialogs. They may be asked for from any thread and show on the
 * activity's main thread; a finishing activity shows none.
 */
public final class DialogHelper {

    public interface ConfirmCallback {
        void onConfirm(boolean confirmed);
    }

    public static void showMessage(final Activity activity, final String message) {
        showAlert(activity, null, message);
    }

    public static void showAlert(final Activity activity, final String title, final String message) {
        // A null activity gives no dialog and no error.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is checked when the Runnable runs, not when it is posted, so an activity
                // that starts finishing in between still shows nothing.
                if (activity.isFinishing()) {
                    return;
                }
                // The OK button has no listener, so it only closes the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Cancelling the dialog counts as no.
     */
    public static void confirm(final Activity activity, final String title, final String message, final ConfirmCallback callback) {
        // Here the activity is used without a null check, so callers must pass one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onConfirm(true))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onConfirm(false))
                        .setOnCancelListener(dialog -> callback.onConfirm(false))
                        .show();
            }
        });
    }
}
