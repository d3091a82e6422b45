/*
 * Maps the filter_condition table with only a generated id; SqliteHelper creates it.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "filter_condition")
public class FilterCondition {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int mId;
}
