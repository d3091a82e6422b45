/*
 * Serializable contact row of the contact table in contacts.db, tied to an account by its account
 * column. The authority of ContactsProvider gives its content uri.
 */
package ru.pelraro.mailbox.content.contact;

import android.net.Uri;
import android.provider.BaseColumns;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An address-book contact of an account, stored in the "contact" table.
 */
@DatabaseTable(tableName = "contact")
public class Contact implements Serializable {

    /**
     * Keeping this value fixed keeps serialized contacts readable after the class changes.
     */
    private static final long serialVersionUID = 1L;

    public static final Uri CONTENT_URI = Uri.parse("content://" + ContactsProvider.CONTACTS_AUTHORITY);

    /**
     * BaseColumns._ID names the column _id, and ORMLite generates the id on insert.
     */
    @DatabaseField(columnName = BaseColumns._ID, generatedId = true)
    private long mId;

    @DatabaseField(columnName = "account")
    private String mAccount;

    @DatabaseField(columnName = "email")
    private String mEmail;

    @DatabaseField(columnName = "nick")
    private String mNick;

    @DatabaseField(columnName = "name")
    private String mName;

    @DatabaseField(columnName = "last_name")
    private String mLastName;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setNick(String nick) {
        mNick = nick;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }
}
