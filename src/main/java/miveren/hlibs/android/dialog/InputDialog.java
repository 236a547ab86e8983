package miveren.hlibs.android.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public final class InputDialog {
    /**
     * Shows the message in a dialog with an OK button.
     */
    public static AlertDialog Show(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
