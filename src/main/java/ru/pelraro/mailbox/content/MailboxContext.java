package ru.pelraro.mailbox.content;

/**
 * The account the mailbox works for; the profile is null when no account is signed in.
 */
public class MailboxContext {

    private final MailboxProfile mProfile;

    public MailboxContext(MailboxProfile profile) {
        mProfile = profile;
    }

    public MailboxProfile getProfile() {
        return mProfile;
    }
}
