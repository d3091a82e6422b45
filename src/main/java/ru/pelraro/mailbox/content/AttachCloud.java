/*
 * Maps the attach_cloud table with only a generated id; SqliteHelper creates it.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "attach_cloud")
public class AttachCloud {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int mId;
}
