/*
 * Builds a two-button alert each time the fragment creates its dialog. Only the positive button
 * has a listener; the negative one passes null, so keep editing just closes the dialog.
 */
package ru.pelraro.ctrl.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import hotmail.sign.in.hot.mail.app.R;

/**
 * Asks whether to discard the draft: discard finishes the activity, keep editing only dismisses.
 */
public class ClosingDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.closing_dialog_message)
                .setPositiveButton(R.string.closing_dialog_discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes the hosting activity, not only the dialog, so the draft screen
                        // goes away with it.
                        getActivity().finish();
                    }
                })
                .setNegativeButton(R.string.closing_dialog_keep, null)
                .create();
    }
}
