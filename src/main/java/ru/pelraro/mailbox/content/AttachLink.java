/*
 * Maps the attach_link table with only a generated id; SqliteHelper creates it.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "attach_link")
public class AttachLink {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int mId;
}
