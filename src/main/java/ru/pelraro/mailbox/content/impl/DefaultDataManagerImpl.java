/*
 * Runs the app's data layer on a single background thread and the main looper. submitRequest
 * queues each command on the executor, so commands run in submit order and never overlap; the
 * wrapped callback and the listener post their results back to the main thread. Accounts come
 * straight from the account dao of MailContentProvider. Each instance creates its ads manager once
 * and passes this manager to it.
 */
package ru.pelraro.mailbox.content.impl;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.pelraro.mailbox.cmd.CommandCompleteListener;
import ru.pelraro.mailbox.cmd.MailCommand;
import ru.pelraro.mailbox.cmd.SingleCommandCallback;
import ru.pelraro.mailbox.content.AdsManager;
import ru.pelraro.mailbox.content.MailContentProvider;
import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.mailbox.content.MailboxProfile;

/**
 * The data manager of the app, one per application. Commands run one after another off the main
 * thread; their single results and the completion listener are delivered on the main thread.
 */
public class DefaultDataManagerImpl implements CommonDataManager {

    private static DefaultDataManagerImpl sInstance;

    private final Context mContext;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AdsManager mAdsManager;
    /**
     * Volatile so that a folder id set on one thread is seen on the others; it is 0 until set.
     */
    private volatile long mCurrentFolderId;

    private DefaultDataManagerImpl(Context context) {
        mContext = context;
        mAdsManager = new AdsManagerImpl(this);
    }

    public static synchronized DefaultDataManagerImpl from(Context context) {
        Context appContext = context.getApplicationContext();
        // A new instance is made when none exists or when the application context differs, so the
        // returned instance is always bound to the current application context.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new DefaultDataManagerImpl(appContext);
        }
        return sInstance;
    }

    @Override
    public Context getApplicationContext() {
        return mContext;
    }

    @Override
    public void submitRequest(MailCommand<?, ?> command, CommandCompleteListener listener) {
        submitRequest(command, listener, null);
    }

    @Override
    public void submitRequest(final MailCommand<?, ?> command, final CommandCompleteListener listener, final SingleCommandCallback callback) {
        // With no callback, the command receives null. Otherwise each single result is posted to
        // the main thread before it reaches the caller's callback.
        final SingleCommandCallback mainThreadCallback = callback == null ? null : new SingleCommandCallback() {
            @Override
            public <T> void onSingleComplete(final MailCommand<?, T> single, final T result) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSingleComplete(single, result);
                    }
                });
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                command.execute(mainThreadCallback);
                // Posted after execute returns, and the handler runs posts in order, so
                // onCommandComplete comes after every single result posted during the run. If
                // execute throws, the listener is not called.
                if (listener != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCommandComplete(command);
                        }
                    });
                }
            }
        });
    }

    /**
     * The context of the first account; its profile is null when there is no account.
     */
    @Override
    public MailboxContext getMailboxContext() {
        // Reads the accounts table on the calling thread, and the first row returned is used.
        List<MailboxProfile> accounts = getAccounts();
        return new MailboxContext(accounts.isEmpty() ? null : accounts.get(0));
    }

    @Override
    public void requestSync(Account account, String authority, Bundle extras) {
        ContentResolver.requestSync(account, authority, extras);
    }

    @Override
    public long getCurrentFolderId() {
        return mCurrentFolderId;
    }

    @Override
    public void setCurrentFolderId(long folderId) {
        mCurrentFolderId = folderId;
    }

    @Override
    public List<MailboxProfile> getAccounts() {
        try {
            return MailContentProvider.getAccountDao(mContext).queryForAll();
        } catch (SQLException e) {
            // Database errors become an unchecked exception, so callers need no SQLException
            // handling.
            throw new IllegalStateException("Can't read the accounts", e);
        }
    }

    @Override
    public AdsManager getAdsManager() {
        return mAdsManager;
    }
}
