/*
 * Reports success only when the result is a CommandStatus.OK instance, so null gives false.
 */
package ru.pelraro.mailbox.cmd.server;

public class ServerCommandStatus {

    public static boolean statusOK(Object result) {
        return result instanceof CommandStatus.OK;
    }
}
