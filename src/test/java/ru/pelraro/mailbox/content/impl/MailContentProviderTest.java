/*
 * Checks MailContentProvider and UriMapper without a server. It covers the MIME types getType
 * gives for folder and mail URIs, that each Dao getter opens an existing table of the app
 * database, and that UriMapper types the URIs its own builders produce. The getters are found by
 * reflection, so a newly added one is covered without being listed.
 */
package ru.pelraro.mailbox.content.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailContentProvider;
import ru.pelraro.mailbox.content.MailboxProfile;

@RunWith(RobolectricTestRunner.class)
public class MailContentProviderTest {

    private static final String BASE = "content://com.hotmail.mailbox.content/a/";

    @Test
    public void getTypeAnswersItsUrisAndRejectsOthers() {
        MailContentProvider provider = new MailContentProvider();
        String type = "vnd.com.hotmail.mailbox.content.";
        // The path after the base picks the type: folder alone is a directory of folders, folder/3
        // and mail are directories of mail messages, mail/m1 is a single message and mail/m1/body
        // is its content.
        assertEquals("vnd.android.cursor.dir/" + type + "folder", provider.getType(Uri.parse(BASE + "folder")));
        assertEquals("vnd.android.cursor.dir/" + type + "mail_message", provider.getType(Uri.parse(BASE + "folder/3")));
        assertEquals("vnd.android.cursor.dir/" + type + "mail_message", provider.getType(Uri.parse(BASE + "mail")));
        assertEquals("vnd.android.cursor.item/" + type + "mail_message", provider.getType(Uri.parse(BASE + "mail/m1")));
        assertEquals("vnd.android.cursor.item/" + type + "mail_message_content", provider.getType(Uri.parse(BASE + "mail/m1/body")));
        // Paths outside the matched set, even one just below a message, throw rather than give
        // null.
        assertThrows(IllegalArgumentException.class, () -> provider.getType(Uri.parse(BASE + "mail/m1/attachments")));
        assertThrows(IllegalArgumentException.class, () -> provider.getType(Uri.parse(BASE + "unknown")));
    }

    @Test
    public void everyDaoGetterServesATableOfTheAppDatabase() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (Method getter : MailContentProvider.class.getMethods()) {
            // Takes each public method that returns Dao and takes one argument. Invoking it with a
            // null target works only if the method is static, and its name becomes the failure
            // message.
            if (getter.getReturnType() == Dao.class && getter.getParameterCount() == 1) {
                assertTrue(getter.getName(), ((Dao<?, ?>) getter.invoke(null, app)).isTableExists());
            }
        }

        // The login is the account's id, so queryForId finds the account by login.
        MailContentProvider.getAccountDao(app).create(new MailboxProfile("a@example.com"));
        assertEquals("a@example.com", MailContentProvider.getAccountDao(app).queryForId("a@example.com").getLogin());
        Dao<MailBoxFolder, Integer> folders = MailContentProvider.getFoldersDao(app);
        MailBoxFolder folder = new MailBoxFolder();
        // A folder with default fields gets its id on create, and that id must read back unchanged
        // through queryForId.
        folders.create(folder);
        assertEquals(folders.extractId(folder), folders.extractId(folders.queryForId(folders.extractId(folder))));
    }

    @Test
    public void uriMapperTypesTheUrisItBuilds() {
        UriMapper mapper = new UriMapper();
        assertEquals(UriMapper.CONTENT_TYPE + "folder", mapper.getContentType(UriMapper.getFolderContentUri("a")));
        assertEquals(UriMapper.CONTENT_TYPE + "folder", mapper.getContentType(UriMapper.getFolderContentUri()));
        assertEquals(UriMapper.CONTENT_TYPE + "mail_message", mapper.getContentType(UriMapper.getFolderItemUri("a", "12")));
        assertEquals(UriMapper.CONTENT_TYPE + "filters_table", mapper.getContentType(UriMapper.getFilterContentUri("a")));
        // Without an argument, the filter URI gets some other type; the test only checks that it
        // differs from filters_table and that it does not throw.
        assertNotEquals(UriMapper.CONTENT_TYPE + "filters_table", mapper.getContentType(UriMapper.getFilterContentUri()));
        // Building or typing a folder item URI with the id "abc" throws IllegalArgumentException,
        // unlike "12" above.
        assertThrows(IllegalArgumentException.class, () -> mapper.getContentType(UriMapper.getFolderItemUri("a", "abc")));
    }
}
