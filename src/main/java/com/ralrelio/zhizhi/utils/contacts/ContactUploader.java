package com.ralrelio.zhizhi.utils.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.model.base.UploadAddressBookModel;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the phone's address book (READ_CONTACTS must be granted) and sends it to the server
 * (user/uploadAddressBook) so that friends can be recommended.
 */
public class ContactUploader {
    private static final String TAG = ContactUploader.class.getSimpleName();
    static final String KEY_HAS_UPLOADED = "PreferenceHasUploadContacts";
    static final String KEY_UPLOADED_NUMBERS = "PreferenceUploadedContactNumbers";

    private final ApiService apiService;

    public interface ContactsLoadListener {
        /**
         * Called on a background thread, contacts sorted by the index letter of their name.
         */
        void onContactsLoaded(List<ContactInfo> contacts);
    }

    public ContactUploader(ApiService apiService) {
        this.apiService = apiService;
    }

    public void loadContacts(final ContactsLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onContactsLoaded(readContacts(ApplicationLike.getAppContext()));
            }
        }, "contacts").start();
    }

    /**
     * Sends the whole address book and remembers that it was sent.
     */
    public void upload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ContactInfo> contacts = readContacts(ApplicationLike.getAppContext());
                Map<String, String> params = new HashMap<>();
                params.put("address_book", toJson(contacts));
                apiService.uploadAddressBook(params)
                        .setShowLoading(false)
                        .setShowErrorToast(false)
                        .setSuccessListener(new ApiRequest.SuccessListener<UploadAddressBookModel>() {
                            @Override
                            public void onSuccess(UploadAddressBookModel data) {
                                Context context = ApplicationLike.getAppContext();
                                String uid = String.valueOf(UserInfoManager.getInstance().getCurrentUid());
                                PreferenceUtil.put(context, KEY_HAS_UPLOADED + uid, true);
                                saveUploadedNumbers(context, contacts);
                                Logger2.info(TAG, "uploaded " + contacts.size() + " contacts");
                            }
                        }).execute();
            }
        }, "contacts-upload").start();
    }

    /**
     * All phone numbers of the address book, one entry per number, sorted by the index letter of
     * the name (letters first, then "#"), by name within a letter.
     */
    static List<ContactInfo> readContacts(Context context) {
        List<ContactInfo> contacts = new ArrayList<>();
        if (context == null) {
            return contacts;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            Set<String> seen = new HashSet<>();
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = normalize(cursor.getString(1));
                if (TextUtils.isEmpty(number) || !seen.add(number)) {
                    continue;
                }
                contacts.add(new ContactInfo(TextUtils.isEmpty(name) ? number : name, number));
            }
        } catch (SecurityException e) {
            Logger2.error(TAG, "no permission to read contacts");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Collections.sort(contacts, new Comparator<ContactInfo>() {
            @Override
            public int compare(ContactInfo a, ContactInfo b) {
                String ka = indexOf(a.getName());
                String kb = indexOf(b.getName());
                if (!ka.equals(kb)) {
                    if ("#".equals(ka)) {
                        return 1;
                    }
                    if ("#".equals(kb)) {
                        return -1;
                    }
                    return ka.compareTo(kb);
                }
                return a.getName().compareTo(b.getName());
            }
        });
        return contacts;
    }

    private static String indexOf(String name) {
        String key = String.valueOf(StringUtils.getInitialUpper(name)).toUpperCase();
        return key.length() > 0 && StringUtils.isLetter(key.charAt(0)) ? key.substring(0, 1) : "#";
    }

    // Digits only, without the +86 country prefix.
    private static String normalize(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9+]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        }
        return digits.replace("+", "");
    }

    static String toJson(List<ContactInfo> contacts) {
        List<Map<String, String>> list = new ArrayList<>();
        for (ContactInfo contact : contacts) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("name", contact.getName());
            item.put("phone", contact.getPhoneNumber());
            list.add(item);
        }
        return JsonParser.getInstance().toJson(list);
    }

    static Set<String> loadUploadedNumbers(Context context) {
        String uid = String.valueOf(UserInfoManager.getInstance().getCurrentUid());
        String saved = PreferenceUtil.get(context, KEY_UPLOADED_NUMBERS + uid, "");
        Set<String> numbers = new HashSet<>();
        for (String number : saved.split(",")) {
            if (!TextUtils.isEmpty(number)) {
                numbers.add(number);
            }
        }
        return numbers;
    }

    static void saveUploadedNumbers(Context context, List<ContactInfo> contacts) {
        Set<String> numbers = loadUploadedNumbers(context);
        for (ContactInfo contact : contacts) {
            numbers.add(contact.getPhoneNumber());
        }
        String uid = String.valueOf(UserInfoManager.getInstance().getCurrentUid());
        PreferenceUtil.put(context, KEY_UPLOADED_NUMBERS + uid, TextUtils.join(",", numbers));
    }
}
