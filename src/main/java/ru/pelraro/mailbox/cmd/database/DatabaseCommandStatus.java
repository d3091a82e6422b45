/*
 * A result counts as OK only when it is a CommonResponse with no error; null or any other type is
 * not OK.
 */
package ru.pelraro.mailbox.cmd.database;

import ru.pelraro.mailbox.content.AsyncDbHandler;

public class DatabaseCommandStatus {

    public static boolean statusOK(Object result) {
        return result instanceof AsyncDbHandler.CommonResponse
                && ((AsyncDbHandler.CommonResponse) result).getError() == null;
    }
}
