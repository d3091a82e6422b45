package ru.pelraro.mailbox.cmd;

/**
 * A command whose listener reads its result, such as the link that a banner click resolves to.
 */
public interface ResultCommand {
    Object getResult();
}
