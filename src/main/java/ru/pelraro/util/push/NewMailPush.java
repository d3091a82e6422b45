/*
 * ORMLite row of table new_mail_push, keyed by its only field, the string _id column.
 */
package ru.pelraro.util.push;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "new_mail_push")
public class NewMailPush {

    @DatabaseField(columnName = "_id", id = true)
    private String mId;

    public NewMailPush() {
    }

    public NewMailPush(String id) {
        mId = id;
    }
}
