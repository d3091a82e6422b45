/*
 * Keeps ad actions as rows of ads_statistic with a generated id; the empty constructor lets
 * ORMLite build the rows it reads back.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One ad action to report: the tracking url to call and the action.
 */
@DatabaseTable(tableName = "ads_statistic")
public class AdsStatistic {

    /**
     * ORMLite stores these by constant name, so renaming a value breaks reading existing rows.
     */
    public enum ActionType {
        OPEN, SHOWNONSCROLL, CLOSEDBYUSER, EXTERNAL_PROVIDER_ERROR, INJECT_FAIL
    }

    @DatabaseField(columnName = "_id", generatedId = true)
    private int mId;

    @DatabaseField(columnName = "url")
    private String mUrl;

    @DatabaseField(columnName = "type")
    private ActionType mType;

    public AdsStatistic() {
    }

    public AdsStatistic(String url, ActionType type) {
        mUrl = url;
        mType = type;
    }
}
