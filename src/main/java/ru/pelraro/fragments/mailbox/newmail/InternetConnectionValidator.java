/*
 * Passes only when NetworkUtils reports an available network for the stored context; otherwise
 * returns the restore-connection message. The Void argument is ignored.
 */
package ru.pelraro.fragments.mailbox.newmail;

import android.content.Context;

import hotmail.sign.in.hot.mail.app.R;

import ru.pelraro.network.NetworkUtils;
import ru.pelraro.registration.validator.UserDataValidator;

public class InternetConnectionValidator extends UserDataValidator<Void> {

    private static final long serialVersionUID = 4412187425005945218L;
    /**
     * Transient, so a deserialized validator holds a null context.
     */
    private final transient Context context;

    public InternetConnectionValidator(Context context) {
        this.context = context;
    }

    @Override
    public Result getValidationResult(Void aVoid) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            return new OkResult();
        } else {
            return new ResStrResult(R.string.mapp_restore_inet);
        }
    }
}
