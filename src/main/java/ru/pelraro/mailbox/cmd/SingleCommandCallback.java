/*
 * Told of each command that finishes, with the typed result that command produced.
 */
package ru.pelraro.mailbox.cmd;

public interface SingleCommandCallback {
    <T> void onSingleComplete(MailCommand<?, T> command, T result);
}
