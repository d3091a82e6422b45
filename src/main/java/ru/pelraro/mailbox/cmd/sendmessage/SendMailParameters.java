/*
 * Holds the values the Builder had when build() was called: recipients, subject, header, body and
 * attachment uris. Each Builder setter stores one value and returns the builder for chaining, and
 * any value not set stays null. build() can be called more than once, and each result shares the
 * builder's list and recipients objects.
 */
package ru.pelraro.mailbox.cmd.sendmessage;

import android.net.Uri;

import java.util.List;

import ru.pelraro.fragments.mailbox.newmail.MailRecipients;

/**
 * What a mail to send is made of; built with Builder.
 */
public class SendMailParameters {

    private final MailRecipients mRecipients;
    private final String mSubject;
    private final String mHeader;
    private final String mBody;
    /**
     * The list object given to the builder, not a copy, so later changes to that list show here.
     */
    private final List<Uri> mAttachments;

    private SendMailParameters(Builder builder) {
        mRecipients = builder.mRecipients;
        mSubject = builder.mSubject;
        mHeader = builder.mHeader;
        mBody = builder.mBody;
        mAttachments = builder.mAttachments;
    }

    public MailRecipients getRecipients() {
        return mRecipients;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getHeader() {
        return mHeader;
    }

    public String getBody() {
        return mBody;
    }

    public List<Uri> getAttachments() {
        return mAttachments;
    }

    public static class Builder {

        private MailRecipients mRecipients;
        private String mSubject;
        private String mHeader;
        private String mBody;
        private List<Uri> mAttachments;

        public Builder setRecipients(MailRecipients recipients) {
            mRecipients = recipients;
            return this;
        }

        public Builder setSubject(String subject) {
            mSubject = subject;
            return this;
        }

        public Builder setHeader(String header) {
            mHeader = header;
            return this;
        }

        public Builder setBody(String body) {
            mBody = body;
            return this;
        }

        public Builder setAttachments(List<Uri> attachments) {
            mAttachments = attachments;
            return this;
        }

        /**
         * Reads the builder's current values; setting more values afterwards does not change
         * parameters already built.
         */
        public SendMailParameters build() {
            return new SendMailParameters(this);
        }
    }
}
