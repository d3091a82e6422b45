/*
 * Holds the three lists exactly as passed, keeping the caller's list objects rather than copies.
 */
package ru.pelraro.fragments.mailbox.newmail;

import java.util.List;

/**
 * The To, Cc and Bcc addresses of a mail.
 */
public class MailRecipients {

    private final List<String> mTo;
    private final List<String> mCopy;
    private final List<String> mBlindCopy;

    public MailRecipients(List<String> to, List<String> copy, List<String> blindCopy) {
        mTo = to;
        mCopy = copy;
        mBlindCopy = blindCopy;
    }

    public List<String> getTo() {
        return mTo;
    }

    public List<String> getCopy() {
        return mCopy;
    }

    public List<String> getBlindCopy() {
        return mBlindCopy;
    }

    /**
     * True only when all three lists are empty; a null list would throw NullPointerException here.
     */
    public boolean isEmpty() {
        return mTo.isEmpty() && mCopy.isEmpty() && mBlindCopy.isEmpty();
    }
}
