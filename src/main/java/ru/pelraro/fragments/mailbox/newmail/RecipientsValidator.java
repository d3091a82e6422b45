/*
 * Fails with the no-recipients message only when the to, copy and blind-copy lists are all empty,
 * so a single blind-copy address passes; the argument must not be null.
 */
package ru.pelraro.fragments.mailbox.newmail;

import hotmail.sign.in.hot.mail.app.R;

import ru.pelraro.registration.validator.UserDataValidator;

public class RecipientsValidator extends UserDataValidator<MailRecipients> {
    @Override
    public Result getValidationResult(MailRecipients recipients) {
        if (recipients.getTo().isEmpty() && recipients.getCopy().isEmpty()
                && recipients.getBlindCopy().isEmpty()) {
            return new ResStrResult(R.string.no_recipients);
        } else {
            return new OkResult();
        }
    }
}
