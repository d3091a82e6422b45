/*
 * Row of the attach table, keyed by a string id that the caller gives rather than one ORMLite
 * generates.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "attach")
public class Attach {

    @DatabaseField(columnName = "_id", id = true)
    private String mId;

    public Attach() {
    }

    public Attach(String id) {
        mId = id;
    }
}
