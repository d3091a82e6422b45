/*
 * Maps one phone number of a contact onto the contact_phone table through ORMLite annotations. It
 * also holds the table, column, URI-segment and MIME-type names that ContactsProvider uses to
 * route, insert and query phone rows.
 */
package ru.pelraro.mailbox.content.contact;

import android.provider.BaseColumns;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Phone.TABLE_NAME)
public class Phone implements Serializable {

    private static final long serialVersionUID = -3622411584336898623L;

    public static final String TABLE_NAME = "contact_phone";
    public static final String URI_PART = "contact_phones";
    public static final String COL_NAME_CONTACT = "contact";
    public static final String COL_NAME_TYPE = "type";
    public static final String COL_NAME_PHONE_NUMBER = "phone_number";

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.hotmail.mailbox.contacts.contact_phone";

    @DatabaseField(columnName = BaseColumns._ID, generatedId = true)
    private long mId;

    /**
     * Stored as a foreign key, so the column holds the contact's row id;
     * ContactsProvider.insertPhone fills it from the account and email lookup.
     */
    @DatabaseField(columnName = COL_NAME_CONTACT, foreign = true)
    private Contact mContact;

    @DatabaseField(columnName = COL_NAME_TYPE, dataType = DataType.INTEGER)
    private int mType;

    @DatabaseField(columnName = COL_NAME_PHONE_NUMBER)
    private String mPhoneNumber;

    /**
     * No-argument constructor that ORMLite needs to build instances when reading rows.
     */
    public Phone() {
    }

    public Phone(Contact contact, int type, String phoneNumber) {
        mContact = contact;
        mType = type;
        mPhoneNumber = phoneNumber;
    }

    public Contact getContact() {
        return mContact;
    }

    public int getType() {
        return mType;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }
}
