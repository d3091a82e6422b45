/*
 * Shared base of the chained loaders and trackers. It keeps the context, plus an optional
 * completion listener and an optional single-command callback that callers set through the chained
 * setters.
 */
package ru.pelraro.mailbox.content.impl;

import android.content.Context;

import ru.pelraro.mailbox.cmd.CommandCompleteListener;
import ru.pelraro.mailbox.cmd.SingleCommandCallback;

/**
 * Base of the loaders and trackers: the context and the caller's listener and callback; the
 * setters return T so that calls chain.
 */
public class ActionBuilderImpl<T> {

    private final Context mContext;
    /**
     * Both stay null until they are set, so any code that reads them must allow for null.
     */
    private CommandCompleteListener mCmdCompleteListener;
    private SingleCommandCallback mSingleCommandCallback;

    public ActionBuilderImpl(Context context, CommonDataManager dataManager) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public CommandCompleteListener getCmdCompleteListener() {
        return mCmdCompleteListener;
    }

    @SuppressWarnings("unchecked")
    public T cmdCompleteListener(CommandCompleteListener listener) {
        mCmdCompleteListener = listener;
        // The unchecked cast holds only when T is the subclass's own type, as it is in
        // FromCacheLoader.
        return (T) this;
    }

    public SingleCommandCallback getSingleCommandCallback() {
        return mSingleCommandCallback;
    }

    @SuppressWarnings("unchecked")
    public T singleCommandCallback(SingleCommandCallback callback) {
        mSingleCommandCallback = callback;
        return (T) this;
    }
}
