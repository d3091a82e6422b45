/*
 * The chained loader shape that the managers return: set a limit, an initiator or a single-command
 * callback, then load or count. Both load and count may throw AccessibilityException.
 */
package ru.pelraro.mailbox.content;

import ru.pelraro.mailbox.cmd.SingleCommandCallback;
import ru.pelraro.mailbox.cmd.server.RequestInitiator;

public interface EntityManager {

    /**
     * Loads R; the setters return T so that calls chain.
     */
    interface EntityLoader<R, T extends EntityLoader<R, ?>> {

        T limit(int limit);

        T requestInitiator(RequestInitiator requestInitiator);

        R load() throws AccessibilityException;

        int countOf() throws AccessibilityException;

        RequestInitiator getRequestInitiator();

        T singleCommandCallback(SingleCommandCallback callback);
    }
}
