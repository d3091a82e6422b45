/*
 * Row of the sessions table, keyed by a string id that the caller gives. ORMLite uses the empty
 * constructor when reading rows.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sessions")
public class Session {

    @DatabaseField(columnName = "_id", id = true)
    private String mId;

    public Session() {
    }

    public Session(String id) {
        mId = id;
    }
}
