/*
 * Robolectric tests of the contacts content provider through the app's ContentResolver, addressed
 * by paths under Contact.CONTENT_URI: the whole table, account/<name>, a row id, and
 * contact_phones/<account>/<email> for a contact's phones. The first test walks through inserts,
 * filtered queries, an update by account and deletes that also remove a contact's phones. The
 * second lists the requests that throw IllegalArgumentException.
 */
package ru.pelraro.mailbox.content.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ContactsProviderTest {

    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues contact(String account, String email, String name) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("email", email);
        values.put("name", name);
        return values;
    }

    /**
     * Queries the given path under CONTENT_URI and returns the row count, with an empty path
     * meaning the whole table; try-with-resources closes the cursor.
     */
    private int count(String path, String selection, String... args) {
        try (Cursor cursor = mResolver.query(Uri.withAppendedPath(Contact.CONTENT_URI, path), null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void contactsAndPhonesLiveAndDieByUri() {
        Uri ann = mResolver.insert(Contact.CONTENT_URI, contact("a1", "ann@example.com", "Ann"));
        mResolver.insert(Contact.CONTENT_URI, contact("a1", "bob@example.com", "Bob"));
        mResolver.insert(Contact.CONTENT_URI, contact("a2", "cat@example.com", "Cat"));
        ContentValues phone = new ContentValues();
        phone.put(Phone.COL_NAME_PHONE_NUMBER, "+100");
        Uri phones = Uri.withAppendedPath(Contact.CONTENT_URI, "contact_phones/a1/ann@example.com");
        // The phone insert returns the phones URI with the new row id, 1, appended.
        assertEquals(Uri.withAppendedPath(phones, "1"), mResolver.insert(phones, phone));

        // Three contacts in all and two under account a1, one of them Bob; the last segment of
        // Ann's URI is her row id, which selects only her.
        assertEquals(3, count("", null));
        assertEquals(2, count("account/a1", null));
        assertEquals(1, count("account/a1", "name = ?", "Bob"));
        assertEquals(1, count(ann.getLastPathSegment(), null));
        assertEquals(1, count("contact_phones/a1/ann@example.com", null));

        ContentValues renamed = new ContentValues();
        renamed.put("nick", "kitty");
        // An update by account changes only that account's rows, here Cat alone under a2.
        assertEquals(1, mResolver.update(Uri.withAppendedPath(Contact.CONTENT_URI, "account/a2"), renamed, null, null));
        assertEquals(1, count("", "nick = ?", "kitty"));

        // Deleting Ann by her URI also drops her phone; the a1 delete then finds only Bob, and the
        // table-wide delete only Cat, leaving zero rows.
        assertEquals(1, mResolver.delete(ann, null, null));
        assertEquals(0, count("contact_phones/a1/ann@example.com", null));
        assertEquals(1, mResolver.delete(Uri.withAppendedPath(Contact.CONTENT_URI, "account/a1"), null, null));
        assertEquals(1, mResolver.delete(Contact.CONTENT_URI, null, null));
        assertEquals(0, count("", null));

        ShadowContentResolver shadow = shadowOf(mResolver);
        // Changes notify observers, and at least one notification carries Ann's row URI exactly.
        assertTrue(shadow.getNotifiedUris().stream().anyMatch(n -> n.uri.equals(ann)));
    }

    @Test
    public void badRequestsAreRefused() {
        // Refused: an insert that sets _id itself, a null insert, an insert on an account path, an
        // update on a single-row id, and queries on the search path or on an unknown path.
        ContentValues withId = contact("a1", "ann@example.com", "Ann");
        withId.put("_id", 5);
        assertThrows(IllegalArgumentException.class, () -> mResolver.insert(Contact.CONTENT_URI, withId));
        assertThrows(IllegalArgumentException.class, () -> mResolver.insert(Contact.CONTENT_URI, null));
        Uri account = Uri.withAppendedPath(Contact.CONTENT_URI, "account/a1");
        assertThrows(IllegalArgumentException.class, () -> mResolver.insert(account, contact("a1", "x", "X")));
        Uri one = Uri.withAppendedPath(Contact.CONTENT_URI, "7");
        assertThrows(IllegalArgumentException.class, () -> mResolver.update(one, contact("a1", "x", "X"), null, null));
        assertThrows(IllegalArgumentException.class, () -> count("search/ann", null));
        assertThrows(IllegalArgumentException.class, () -> count("no/such/path/here", null));
    }
}
