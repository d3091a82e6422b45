/*
 * Maps the folder table, which holds only a generated id, and gives a content uri built on the
 * authority of MailContentProvider.
 */
package ru.pelraro.mailbox.content;

import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "folder")
public class MailBoxFolder {

    public static final Uri CONTENT_URI = Uri.parse("content://" + MailContentProvider.AUTHORITY + "/account");

    @DatabaseField(columnName = "_id", generatedId = true)
    private int mId;
}
