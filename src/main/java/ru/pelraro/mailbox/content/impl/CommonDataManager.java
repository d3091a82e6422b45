/*
 * Contract of the app's data layer that loaders and managers use. It covers the application
 * context, command submission with an optional listener and per-command callback, the mailbox
 * context and accounts, sync requests, the selected folder id and the ads manager.
 */
package ru.pelraro.mailbox.content.impl;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import ru.pelraro.mailbox.cmd.CommandCompleteListener;
import ru.pelraro.mailbox.cmd.MailCommand;
import ru.pelraro.mailbox.cmd.SingleCommandCallback;
import ru.pelraro.mailbox.content.AdsManager;
import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.mailbox.content.MailboxProfile;

/**
 * The app's data layer: accounts, the current folder, commands and ads.
 */
public interface CommonDataManager {

    Context getApplicationContext();

    void submitRequest(MailCommand<?, ?> command, CommandCompleteListener listener);

    void submitRequest(MailCommand<?, ?> command, CommandCompleteListener listener, SingleCommandCallback callback);

    MailboxContext getMailboxContext();

    void requestSync(Account account, String authority, Bundle extras);

    long getCurrentFolderId();

    void setCurrentFolderId(long folderId);

    List<MailboxProfile> getAccounts();

    AdsManager getAdsManager();
}
