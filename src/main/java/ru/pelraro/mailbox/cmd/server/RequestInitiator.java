/*
 * Tells who started a request; MANUAL is the only value and the loaders' default.
 */
package ru.pelraro.mailbox.cmd.server;

public enum RequestInitiator {
    MANUAL
}
