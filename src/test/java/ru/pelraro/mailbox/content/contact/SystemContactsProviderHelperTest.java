/*
 * Robolectric tests of SystemContactsProviderHelper, reading from a SystemContactsProvider
 * registered under the com.android.contacts authority. setUp adds five raw contacts, each with a
 * contact id, an account type and optional name, nickname and email data rows; Bob has no email,
 * and Andrew's raw contact has the one account type that differs. The tests check which contacts
 * come back with and without that account type, name-prefix suggestions under a limit,
 * email-prefix patterns and exact email matching. Results are compared as sets of email addresses.
 */
package ru.pelraro.mailbox.content.contact;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import hosts.SystemContactsProvider;
import ru.pelraro.mailbox.addressbook.AddressSuggestion;
import ru.pelraro.mailbox.addressbook.AddressbookAutoCompleteAdapter;

@RunWith(RobolectricTestRunner.class)
public class SystemContactsProviderHelperTest {

    private final Context mApp = RuntimeEnvironment.getApplication();

    /**
     * Inserts a raw contact and reads its id from the last segment of the returned URI. It then
     * adds one data row per non-null name, nickname and email, in that order, and returns the raw
     * id so a test can attach more rows.
     */
    private long add(long contactId, String accountType, String name, String nick, String email) {
        ContentValues raw = new ContentValues();
        raw.put(ContactsContract.RawContacts.CONTACT_ID, contactId);
        raw.put(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType);
        long rawId = Long.parseLong(mApp.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw).getLastPathSegment());
        String[][] rows = {{StructuredName.CONTENT_ITEM_TYPE, name}, {Nickname.CONTENT_ITEM_TYPE, nick}, {Email.CONTENT_ITEM_TYPE, email}};
        for (String[] row : rows) {
            if (row[1] != null) {
                addData(rawId, row[0], row[1]);
            }
        }
        return rawId;
    }

    private void addData(long rawId, String mimeType, String value) {
        ContentValues data = new ContentValues();
        data.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        data.put(ContactsContract.Data.MIMETYPE, mimeType);
        data.put(ContactsContract.Data.DATA1, value);
        // DATA2 gets the first space-separated word, so Anna Smith stores Anna there; for a
        // one-word value it equals DATA1.
        data.put(ContactsContract.Data.DATA2, value.split(" ")[0]);
        mApp.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, data);
    }

    @Before
    public void setUp() {
        // Registered before any insert, so the resolver sends the contacts URIs to this provider.
        Robolectric.setupContentProvider(SystemContactsProvider.class, "com.android.contacts");
        add(1, "com.google", "Anna Smith", "annie", "anna@example.com");
        add(2, "com.hotmail.android", "Andrew Brown", null, "andrew@example.com");
        add(3, "com.google", "Bob", null, null);
        add(4, "com.google", "Ben", null, "ben@example.org");
        add(5, "com.google", "Alex", null, "alex@example.com");
    }

    /**
     * A TreeSet drops duplicate addresses and ignores result order, so assertions compare plain
     * sets.
     */
    private static Set<String> emails(List<Contact> contacts) {
        Set<String> emails = new TreeSet<String>();
        for (Contact contact : contacts) {
            emails.add(contact.getEmail());
        }
        return emails;
    }

    @Test
    public void systemContactsHaveEmailsAndSkipTheAppAccountUnlessAsked() {
        // Without the flag Andrew is left out because of his account type; with it all four
        // contacts that have an email come back, and Bob, who has no email, is in neither result.
        assertEquals(Set.of("alex@example.com", "anna@example.com", "ben@example.org"),
                emails(SystemContactsProviderHelper.getSystemContacts(mApp, false)));
        assertEquals(Set.of("alex@example.com", "andrew@example.com", "anna@example.com", "ben@example.org"),
                emails(SystemContactsProviderHelper.getSystemContacts(mApp, true)));
    }

    @Test
    public void suggestionsMatchTheStartOfANameUpToTheLimit() {
        // Prefix A yields Anna Smith and Alex; Andrew Brown, also starting with A, is not
        // returned.
        assertEquals(Set.of("alex@example.com", "anna@example.com"), emails(SystemContactsProviderHelper.getSuggestions(mApp, "A", 10)));
        // A limit of 1 caps the result at one of those two matches.
        assertEquals(1, SystemContactsProviderHelper.getSuggestions(mApp, "A", 1).size());
    }

    @Test
    public void emailSuggestionsFollowThePatterns() {
        addData(add(6, "com.google", "Carl", null, "carl@example.com"), Email.CONTENT_ITEM_TYPE, "zed@example.net");
        List<AddressSuggestion> suggestions = SystemContactsProviderHelper.getEmailStartWithSuggestions(mApp,
                new String[]{"an%", "ben%", "car%"}, 10, AddressbookAutoCompleteAdapter.SuggestionType.SYSTEM);
        Set<String> emails = new TreeSet<String>();
        for (AddressSuggestion suggestion : suggestions) {
            emails.add(suggestion.contact.getEmail());
            // Each suggestion carries the type that was passed in.
            assertEquals(AddressbookAutoCompleteAdapter.SuggestionType.SYSTEM, suggestion.type);
        }
        assertEquals(Set.of("anna@example.com", "ben@example.org", "carl@example.com"), emails);
    }

    @Test
    public void matchEmailsFindsOnlyKnownAddresses() {
        addData(add(6, "com.google", "Carl", null, "carl@example.com"), Email.CONTENT_ITEM_TYPE, "zed@example.net");
        assertEquals(Set.of("ben@example.org", "carl@example.com"), emails(SystemContactsProviderHelper.matchEmails(mApp,
                new String[]{"ben@example.org", "carl@example.com", "nobody@example.com"})));
    }
}
