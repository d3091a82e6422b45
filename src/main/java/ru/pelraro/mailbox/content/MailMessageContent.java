/*
 * Maps the mail_message_content table with only a generated id; SqliteHelper creates it.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "mail_message_content")
public class MailMessageContent {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int mId;
}
