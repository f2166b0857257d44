/*
 * Checks that starting MainActivity uploads the device address book the first time and, on a later
 * start, only the entries added since. Contacts come from the AddressBook provider, registered
 * under the contacts authority, with read permission granted. The test waits for the per-user
 * PreferenceHasUploadContacts flag and then reads, in order, the uploads the server recorded for
 * that user.
 */
package com.ralrelio.zhizhi.utils.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.ContactsContract;

import com.ralrelio.zhizhi.AddressBook;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.http.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class ContactUploaderTest {

    /** The n-th address book upload the server has taken from the user, or null. */
    private static String upload(HttpStandIn http, long uid, int n) {
        // Reads the shared server state inside a lock on it; returns null both when the user has
        // no uploads yet and when fewer than n+1 exist, so callers can poll for the n-th.
        synchronized (http.state()) {
            List<Map<String, String>> book = http.state().addressBooks.get(uid);
            return book == null || book.size() <= n ? null : book.get(n).get("address_book");
        }
    }

    @Test
    public void theAddressBookIsUploadedThenItsNewEntries() {
        HttpStandIn http = Host.start();
        long amy = Host.login("13900000081", "Amy");
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AddressBook.entries.add(new String[]{"Bob", "+86 139-0000-0082"});
        AddressBook.entries.add(new String[]{"Carl", "13900000083"});

        // the first time home comes up the whole book goes up; the app notes it once the server took it
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.await(() -> PreferenceUtil.get(RuntimeEnvironment.getApplication(), "PreferenceHasUploadContacts" + amy, false));
        // The first entry's number, written with country prefix, spaces and dashes, is expected in
        // the upload as bare digits without the prefix; entries keep the order they were added in.
        assertEquals("[{\"name\":\"Bob\",\"phone\":\"13900000082\"},{\"name\":\"Carl\",\"phone\":\"13900000083\"}]", upload(http, amy, 0));

        // later, only what was added since
        AddressBook.entries.add(new String[]{"Dan", "13900000084"});
        // A second MainActivity start after the first upload was noted should send only the newly
        // added entry, as a second upload at index 1.
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.await(() -> upload(http, amy, 1) != null);
        assertEquals("[{\"name\":\"Dan\",\"phone\":\"13900000084\"}]", upload(http, amy, 1));
    }
}
