/*
 * Holds the loader base shared by the entity managers. FromCacheLoader asks the subclass for the
 * whole list in loadInternal and applies the limit afterwards, so counting and loading each read
 * the full list.
 */
package ru.pelraro.mailbox.content.impl;

import android.content.Context;

import java.util.List;

import ru.pelraro.mailbox.cmd.server.RequestInitiator;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.EntityManager;

public class BaseEntityManager {

    /**
     * Loads a list of R from what is already held; a limit set cuts the list.
     */
    public abstract static class FromCacheLoader<P, R, T extends EntityManager.EntityLoader<List<R>, ?>> extends ActionBuilderImpl<T> implements EntityManager.EntityLoader<List<R>, T> {

        /**
         * -1 means no limit, and any negative value is treated the same way.
         */
        private int mLimit = -1;
        private RequestInitiator mRequestInitiator = RequestInitiator.MANUAL;

        public FromCacheLoader(Context context, CommonDataManager dataManager, P params) {
            super(context, dataManager);
        }

        protected abstract List<R> loadInternal();

        @Override
        public List<R> load() throws AccessibilityException {
            List<R> items = loadInternal();
            // For 10 items, limit 3 returns the first 3 as a subList view of the loaded list.
            // Limit 0 returns an empty list, and a limit at or above the size returns all items.
            return mLimit >= 0 && items.size() > mLimit ? items.subList(0, mLimit) : items;
        }

        @Override
        public int countOf() throws AccessibilityException {
            // Ignores the limit and calls loadInternal again, so counting and loading make two
            // separate reads.
            return loadInternal().size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public T limit(int limit) {
            mLimit = limit;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T requestInitiator(RequestInitiator requestInitiator) {
            mRequestInitiator = requestInitiator;
            return (T) this;
        }

        @Override
        public RequestInitiator getRequestInitiator() {
            return mRequestInitiator;
        }
    }
}
