/*
 * Stored account row in the accounts table. The login is the primary key, so saving a second
 * profile with the same login addresses the same row.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A signed-in mail account, keyed by its login.
 */
@DatabaseTable(tableName = "accounts")
public class MailboxProfile {

    @DatabaseField(columnName = "login", id = true)
    private String mLogin;

    public MailboxProfile() {
    }

    public MailboxProfile(String login) {
        mLogin = login;
    }

    public String getLogin() {
        return mLogin;
    }
}
