/*
 * Told of a finished command, whose stored result the listener reads.
 */
package ru.pelraro.mailbox.cmd;

public interface CommandCompleteListener {
    void onCommandComplete(MailCommand command);
}
