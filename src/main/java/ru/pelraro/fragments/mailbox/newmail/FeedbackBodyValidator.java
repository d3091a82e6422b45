/*
 * Checks a feedback message before sending, rejecting one that is empty, only whitespace, or
 * unchanged from the prefilled template.
 */
package ru.pelraro.fragments.mailbox.newmail;

import android.text.TextUtils;

import hotmail.sign.in.hot.mail.app.R;

import ru.pelraro.registration.validator.UserDataValidator;

public class FeedbackBodyValidator extends UserDataValidator<String> {

    private final String initialBody;

    public FeedbackBodyValidator(String initialBody) {
        this.initialBody = initialBody;
    }

    @Override
    public Result getValidationResult(String message) {
        // The template comparison ignores case and surrounding whitespace, so "Hi " matches a
        // template of "hi"; initialBody must not be null.
        if (TextUtils.isEmpty(message) || message.trim().length() == 0 ||
                message.toLowerCase().trim().equals(initialBody.toLowerCase().trim())) {
            return new ResStrResult(R.string.feedback_no_message_text_msg);
        } else {
            return new OkResult();
        }
    }
}
