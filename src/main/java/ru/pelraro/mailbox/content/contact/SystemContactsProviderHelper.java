/*
 * Reads contacts from the platform ContactsContract provider and folds them into Contact objects
 * carrying name, last name, nickname and email. Each public entry point first works out a set of
 * raw contact ids: all raw contacts, a filter-URI search, LIKE patterns on email, or exact emails.
 * It turns that set into a "raw_contact_id IN (...) AND mimetype IN (...)" clause and queries the
 * Data table with it. getContacts then groups the rows by raw contact id and drops contacts left
 * without an email.
 */
package ru.pelraro.mailbox.content.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ru.pelraro.mailbox.addressbook.AddressSuggestion;
import ru.pelraro.mailbox.addressbook.AddressbookAutoCompleteAdapter;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "SystemContactsProviderHelper")
public class SystemContactsProviderHelper {

    /**
     * Indexes into the projections built below, whose columns run raw contact id, mimetype, data1,
     * data2, data3. The aliases name what each data column holds for email, nickname and
     * structured-name rows.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_MIMETYPE = 1;
    public static final int COLUMN_DATA1 = 2;
    public static final int COLUMN_DATA2 = 3;
    public static final int COLUMN_DATA3 = 4;

    public static final int COLUMN_EMAIL_ADDRESS = COLUMN_DATA1;
    public static final int COLUMN_EMAIL_TYPE = COLUMN_DATA2;
    public static final int COLUMN_NICK_NAME = COLUMN_DATA1;
    public static final int COLUMN_GIVEN_NAME = COLUMN_DATA2;
    public static final int COLUMN_FAMILY_NAME = COLUMN_DATA3;
    public static final int COLUMN_FULL_NAME = COLUMN_DATA1;

    /**
     * When includeHotmailAccount is false, raw contacts whose account type equals the literal in
     * getWhereString are left out. A null cursor yields an empty list.
     */
    public static List<Contact> getSystemContacts(Context context, boolean includeHotmailAccount) {
        String[] PROJECTION = new String[] {
                ContactsContract.Data.RAW_CONTACT_ID, // 0
                ContactsContract.Data.MIMETYPE, // 1
                ContactsContract.Data.DATA1, //2
                ContactsContract.Data.DATA2, //3
                ContactsContract.Data.DATA3 //4
        };
        final ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, PROJECTION, getWhereString(context, includeHotmailAccount), null, null);
        return cursor == null ? new ArrayList<>() : getContacts(cursor);
    }

    /**
     * Each Data row updates the Contact for its raw contact id, creating that Contact the first
     * time the id appears. A later row of the same kind overwrites an earlier one, so a raw
     * contact with two email rows keeps the last one read. The cursor is always closed, and the
     * result order follows the HashMap, not the cursor.
     */
    private static List<Contact> getContacts(Cursor cursor) {
        HashMap<Long, Contact> contacts = new HashMap<>();
        try {
            long id;
            Contact contact;
            while (cursor.moveToNext()) {
                id = cursor.getLong(COLUMN_ID);
                contact = contacts.get(id);
                if (contact != null) {
                    setValue(contact, cursor);
                } else {
                    contact = new Contact();
                    contacts.put(id, contact);
                    setValue(contact, cursor);
                }
            }
        } finally {
            cursor.close();
        }
        return removeEmptyEmails(contacts.values());
    }

    /**
     * Removing through the values() iterator also removes the entry from the backing map; the
     * remaining contacts are copied into a new list.
     */
    private static List<Contact> removeEmptyEmails(Collection<Contact> contacts) {
        Iterator<Contact> it = contacts.iterator();
        while (it.hasNext()) {
            if (TextUtils.isEmpty(it.next().getEmail())) {
                it.remove();
            }
        }
        return new ArrayList<>(contacts);
    }

    /**
     * Example: raw contacts 7 and 9 give "raw_contact_id IN ( 7,9) AND mimetype IN
     * ('<name>','<email>','<nickname>')" once appendMimeTypeSelection trims the trailing comma.
     * With includeHotmailAccount true, the raw contact query has no selection and lists every id.
     */
    private static String getWhereString(Context context, boolean includeHotmailAccount) {
        Cursor c = null;
        String selection = ContactsContract.RawContacts.ACCOUNT_TYPE + " != '" + "com.hotmail.android" + "'";
        if (includeHotmailAccount) {
            selection = null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(ContactsContract.Data.RAW_CONTACT_ID).append(" IN ( ");
        try {
            c = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID}, selection, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    sb.append(String.valueOf(c.getLong(0)));
                    sb.append(",");
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        appendMimeTypeSelection(sb);
        return sb.toString();
    }

    /**
     * Only nickname, email and structured-name rows change the contact; other MIME types are
     * ignored. A name row sets both the given name and the family name.
     */
    private static void setValue(Contact contact, Cursor cursor) {
        switch (cursor.getString(COLUMN_MIMETYPE)) {
            case ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE:
                contact.setNick(cursor.getString(COLUMN_NICK_NAME));
                break;
            case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                contact.setEmail(cursor.getString(COLUMN_EMAIL_ADDRESS));
                break;
            case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                contact.setName(cursor.getString(COLUMN_GIVEN_NAME));
                contact.setLastName(cursor.getString(COLUMN_FAMILY_NAME));
                break;
        }
    }

    /**
     * Turns the contact ids in the cursor into a RawContacts selection, trims the trailing comma
     * and excludes the same account type as getWhereString. Closes the cursor.
     */
    private static String buildWhereContactIdString(Cursor cursor) {
        StringBuilder sb = new StringBuilder();
        sb.append(ContactsContract.CommonDataKinds.Email.CONTACT_ID).append(" IN ( ");
        try {
            while (cursor.moveToNext()) {
                sb.append(String.valueOf(cursor.getLong(0)));
                sb.append(",");
            }
        } finally {
            cursor.close();
        }

        if (sb.length() > 1) {
            sb.setLength(sb.length() - 1);
        }

        sb.append(") AND ").append(ContactsContract.RawContacts.ACCOUNT_TYPE).
                append(" != '").append("com.hotmail.android").append("'");
        return sb.toString();
    }

    /**
     * Builds the same id list as getWhereString, but from a cursor whose first column holds raw
     * contact ids. Closes that cursor before the MIME-type filter is appended.
     */
    private static String buildWhereRawContactIdString(Cursor cursor) {
        StringBuilder sb = new StringBuilder();
        sb.append(ContactsContract.Data.RAW_CONTACT_ID).append(" IN ( ");
        try {
            while (cursor.moveToNext()) {
                sb.append(String.valueOf(cursor.getLong(0)));
                sb.append(",");
            }
        } finally {
            cursor.close();
        }
        appendMimeTypeSelection(sb);
        return sb.toString();
    }

    /**
     * Removes the last character, which is the comma after the last id, or the space after the
     * opening parenthesis when no id was added. It then closes the list and limits rows to the
     * three MIME types setValue reads.
     */
    private static void appendMimeTypeSelection(StringBuilder sb) {
        if (sb.length() > 1) {
            sb.setLength(sb.length() - 1);
        }

        sb.append(") AND ").append(ContactsContract.Data.MIMETYPE).append(" IN ('");
        sb.append(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        sb.append("','");
        sb.append(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        sb.append("','");
        sb.append(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
        sb.append("')");

    }

    /**
     * Keeps the name and nickname rows but only the email rows that match, so a contact with
     * several emails carries the matched one.
     */
    private static String onlyMatchingEmails(String emailSelection) {
        return " AND ( " + ContactsContract.Data.MIMETYPE + " != '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "' OR ( " + emailSelection + " ))";
    }

    /**
     * Queries the filter URI, with the text encoded and the result capped by the limit parameter,
     * to get matching contact ids. It then maps those ids to raw contact ids.
     * buildWhereContactIdString consumes and closes the first cursor.
     */
    private static Cursor getRawContactsId(ContentResolver contentResolver, String filter, int numberOfSuggestions) {
        Cursor cursor = contentResolver.query(
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(filter)).buildUpon()
                        .appendQueryParameter("limit", String.valueOf(numberOfSuggestions)).build(),
                new String[] {ContactsContract.Contacts._ID}, null, null, null);
        return contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] {ContactsContract.RawContacts._ID}, buildWhereContactIdString(cursor), null, null);
    }

    /**
     * Chains filter text to contact ids, then raw contact ids, then Data rows.
     * buildWhereRawContactIdString closes the raw contact cursor and getContacts closes the Data
     * cursor.
     */
    public static List<Contact> getSuggestions(Context context, String constraint, int numberOfSuggestions) {
        final ContentResolver contentResolver = context.getContentResolver();
        Cursor cursorContacts = getRawContactsId(contentResolver, constraint, numberOfSuggestions);
        String[] PROJECTION = new String[] {
                ContactsContract.Data.RAW_CONTACT_ID, // 0
                ContactsContract.Data.MIMETYPE, // 1
                ContactsContract.Data.DATA1, //2
                ContactsContract.Data.DATA2, //3
                ContactsContract.Data.DATA3 //4
        };
        return getContacts(contentResolver.query(ContactsContract.Data.CONTENT_URI, PROJECTION, buildWhereRawContactIdString(cursorContacts), null, null));
    }

    /**
     * Finds raw contacts owning an email that matches any LIKE pattern, highest raw contact id
     * first. Appending LIMIT to the sort order caps the email rows at numberOfSuggestions, not the
     * number of contacts.
     */
    private static String getWhereStringFromRawContacts(ContentResolver resolver, String[] selectionArgs, int numberOfSuggestions) {
        String[] PROJECTION = new String[] {
                ContactsContract.Data.RAW_CONTACT_ID, // 0
                ContactsContract.Data.MIMETYPE, // 1
                ContactsContract.Data.DATA1, //2
        };
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, PROJECTION, getWhereString(selectionArgs), selectionArgs, ContactsContract.Data.RAW_CONTACT_ID + " DESC" + " LIMIT " + String.valueOf(numberOfSuggestions));
        return buildWhereRawContactIdString(cursor);
    }

    /**
     * Same lookup for exact email matches, ordered by raw contact id and with no limit.
     */
    private static String getWhereInStringFromRawContacts(ContentResolver resolver, String[] selectionArgs) {
        String[] PROJECTION = new String[] {
                ContactsContract.Data.RAW_CONTACT_ID, // 0
                ContactsContract.Data.MIMETYPE, // 1
                ContactsContract.Data.DATA1, //2
        };
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, PROJECTION, getWhereInString(selectionArgs), selectionArgs, ContactsContract.Data.RAW_CONTACT_ID);
        return buildWhereRawContactIdString(cursor);
    }

    /**
     * In the final where, only the email clause has placeholders, and there are as many as
     * selectionArgs holds, so each argument is bound once. Each argument is used as a LIKE
     * pattern, so any wildcard must be part of it.
     */
    public static List<AddressSuggestion> getEmailStartWithSuggestions(Context context, String[] selectionArgs, int numberOfSuggestions, AddressbookAutoCompleteAdapter.SuggestionType type) {
        final ContentResolver resolver = context.getContentResolver();
        String[] PROJECTION = new String[] {
                ContactsContract.Data.RAW_CONTACT_ID, // 0
                ContactsContract.Data.MIMETYPE, // 1
                ContactsContract.Data.DATA1, //2
                ContactsContract.Data.DATA2, //3
                ContactsContract.Data.DATA3 //4
        };
        List<Contact> contacts = getContacts(resolver.query(ContactsContract.Data.CONTENT_URI, PROJECTION,
                getWhereStringFromRawContacts(resolver, selectionArgs, numberOfSuggestions) + onlyMatchingEmails(getWhereString(selectionArgs)),
                selectionArgs, null));
        List<AddressSuggestion> addresses = new ArrayList<>();
        for (Contact contact : contacts) {
            addresses.add(new AddressSuggestion(contact, type));
        }

        return addresses;
    }

    /**
     * Returns contacts owning any of the given exact emails; onlyMatchingEmails makes such a
     * contact keep a matched address rather than another of its emails.
     */
    public static List<Contact> matchEmails(Context context, String[] selectionArgs) {
        final ContentResolver resolver = context.getContentResolver();
        String[] PROJECTION = new String[] {
                ContactsContract.Data.RAW_CONTACT_ID, // 0
                ContactsContract.Data.MIMETYPE, // 1
                ContactsContract.Data.DATA1, //2
                ContactsContract.Data.DATA2, //3
                ContactsContract.Data.DATA3 //4
        };
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, PROJECTION, getWhereInStringFromRawContacts(resolver, selectionArgs) + onlyMatchingEmails(getWhereInString(selectionArgs)), selectionArgs, null);
        return getContacts(cursor);
    }

    /**
     * Example with two patterns: "mimetype ='<email type>' AND account_type != '<type>' AND (
     * data1 LIKE ?  OR data1 LIKE ? )", with one placeholder per pattern.
     */
    private static String getWhereString(String[] startWith) {
        StringBuilder sb = new StringBuilder();
        sb.append(ContactsContract.CommonDataKinds.Email.MIMETYPE).append(" ='").
                append(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE).append("'").
                append(" AND ").append(ContactsContract.RawContacts.ACCOUNT_TYPE).
                append(" != '").append("com.hotmail.android").append("'").
                append(" AND ( ");
        for (int i = 0; i < startWith.length; i++) {
            sb.append(ContactsContract.CommonDataKinds.Email.DATA1 + " LIKE ? ");
            if (i != startWith.length - 1) {
                sb.append(" OR ");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Example with three emails: "... AND data1 IN (  ?, ?, ? )", with one placeholder per email,
     * in the same order as the array.
     */
    private static String getWhereInString(String[] emails) {
        StringBuilder sb = new StringBuilder();
        sb.append(ContactsContract.CommonDataKinds.Email.MIMETYPE).append(" ='").
                append(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE).append("'").
                append(" AND ").append(ContactsContract.CommonDataKinds.Email.DATA1).
                append(" IN ( ");

        for (int i = 0; i < emails.length; i++) {
            sb.append(" ?");
            if (i != emails.length - 1) {
                sb.append(",");
            }
        }
        sb.append(" )");
        return sb.toString();
    }

}
